// Stand-in for Minecraft's PlayerManager (intermediary class_3324): the online player list; not the real code.
package net.minecraft;

import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    /** The live list of online players, in join order. */
    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 player : players) {
            if (player.method_5667().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    /** Host helper: the online player with this name (any case), or null. */
    public class_3222 getPlayer(String name) {
        for (class_3222 player : players) {
            if (player.getGameProfile().getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /** Sends the player the commands its source may use; printed as their names. */
    public void method_14576(class_3222 player) {
        class_2168 source = player.method_5671();
        List<String> usable = new ArrayList<>();
        for (CommandNode<class_2168> node : server.method_3734().method_9235().getRoot().getChildren()) {
            if (node.canUse(source)) {
                usable.add(node.getName());
            }
        }
        player.hostSend("commands", "command tree " + usable);
    }
}
