// Stand-in for Minecraft's Entity (intermediary class_1297): position, world, tags and velocity; not the real code.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.MinecraftServer;

public abstract class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private final UUID uuid;
    private class_1937 world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private boolean sneaking;
    private boolean removed;
    private class_243 velocity = new class_243(0, 0, 0);
    private final Set<String> commandTags = new LinkedHashSet<>();
    /** Set when the velocity changed on the server and must reach the client. */
    public boolean field_6037;

    protected class_1297(class_1937 world, UUID uuid) {
        this.world = world;
        this.uuid = uuid;
    }

    public int getId() {
        return id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public String method_5845() {
        return uuid.toString();
    }

    public abstract class_2561 method_5477();

    public class_1937 method_37908() {
        return world;
    }

    public MinecraftServer method_5682() {
        return world.method_8503();
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public class_2338 method_24515() {
        return class_2338.ofFloored(x, y, z);
    }

    /** Host helper: moves the entity within its world. */
    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Host helper: moves the entity into another world. */
    protected void setWorld(class_1937 world) {
        this.world = world;
    }

    public void setRotation(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public Set<String> method_5752() {
        return commandTags;
    }

    /** Adds a scoreboard tag; false when it was already there or 1024 tags exist. */
    public boolean method_5780(String tag) {
        return commandTags.size() < 1024 && commandTags.add(tag);
    }

    public boolean method_5738(String tag) {
        return commandTags.remove(tag);
    }

    public void method_18800(double x, double y, double z) {
        velocity = new class_243(x, y, z);
    }

    public class_243 getVelocity() {
        return velocity;
    }

    /** Removes the entity from its world. */
    public void method_31472() {
        if (!removed) {
            removed = true;
            if (world instanceof class_3218 serverWorld) {
                serverWorld.onEntityRemoved(this);
            }
        }
    }

    public boolean isRemoved() {
        return removed;
    }
}
