// Stand-in for Minecraft's ServerWorld (intermediary class_3218): a server dimension with its players, mobs and particles; not the real code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final List<class_1297> entities = new ArrayList<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> key, int bottomY, int height, int groundY) {
        super(server, key, bottomY, height, groundY);
    }

    /** Online players in this world. */
    public List<class_3222> method_18456() {
        List<class_3222> players = new ArrayList<>();
        for (class_3222 player : method_8503().method_3760().method_14571()) {
            if (player.method_37908() == this) {
                players.add(player);
            }
        }
        return players;
    }

    /**
     * Sends particles to one player when within 32 blocks, or 512 when forced; returns whether
     * they were sent. Sent particles are printed once per tick as a count per particle id.
     */
    public <T extends class_2394> boolean method_14166(class_3222 viewer, T particle, boolean force,
            double x, double y, double z, int count, double deltaX, double deltaY, double deltaZ, double speed) {
        if (viewer.method_37908() != this) {
            return false;
        }
        double dx = viewer.method_23317() - x;
        double dy = viewer.method_23318() - y;
        double dz = viewer.method_23321() - z;
        double range = force ? 512 : 32;
        if (dx * dx + dy * dy + dz * dz > range * range) {
            return false;
        }
        viewer.addParticles(particle.toString(), count);
        return true;
    }

    /** Host hook: adds a mob to this world and fires ServerEntityEvents.ENTITY_LOAD. */
    public <E extends class_1297> E hostSpawn(E entity, double x, double y, double z) {
        entity.setPosition(x, y, z);
        entities.add(entity);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return entity;
    }

    /** Host hook: the mobs currently in this world. */
    public List<class_1297> hostEntities() {
        return List.copyOf(entities);
    }

    void onEntityRemoved(class_1297 entity) {
        if (entities.remove(entity)) {
            System.out.println("[world " + method_27983().method_29177() + "] removed " + entity
                    + " at " + entity.method_24515().method_23854());
        }
    }

    /** Host hook: one tick for the living things of this world. */
    public void hostTick() {
        for (class_3222 player : method_18456()) {
            player.tickEffects();
        }
        for (class_1297 entity : new ArrayList<>(entities)) {
            if (entity instanceof class_1309 living) {
                living.tickEffects();
            }
        }
    }

    @Override
    public String toString() {
        return "ServerWorld[" + method_27983().method_29177() + "]";
    }
}
