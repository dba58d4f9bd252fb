// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168): who runs a command, at which level, and where replies go; not the real code.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    private final MinecraftServer server;
    /** The player behind the source, or null for the console. */
    private final class_3222 player;
    private final String name;
    private final int level;
    private final boolean silent;

    private class_2168(MinecraftServer server, class_3222 player, String name, int level, boolean silent) {
        this.server = server;
        this.player = player;
        this.name = name;
        this.level = level;
        this.silent = silent;
    }

    /** The server console: level 4, replies printed as "[console] text". */
    public static class_2168 ofConsole(MinecraftServer server) {
        return new class_2168(server, null, "Server", 4, false);
    }

    /** A player at the player's operator level. */
    public static class_2168 ofPlayer(class_3222 player) {
        return new class_2168(player.method_5682(), player, player.getGameProfile().getName(),
                player.getPermissionLevel(), false);
    }

    public MinecraftServer method_9211() {
        return server;
    }

    /** The source's player, or null for the console. */
    public class_3222 method_44023() {
        return player;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    /** A copy at the given permission level. */
    public class_2168 method_9206(int level) {
        return new class_2168(server, player, name, level, silent);
    }

    /** A copy whose feedback and errors are dropped. */
    public class_2168 method_9217() {
        return new class_2168(server, player, name, level, true);
    }

    /**
     * Sends feedback to the source unless silent; with broadcastToOps, other online operators also
     * get "[NAME: text]".
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        if (silent) {
            return;
        }
        String text = feedback.get().getString();
        send(text);
        if (broadcastToOps) {
            for (class_3222 op : server.method_3760().method_14571()) {
                if (op != player && op.getPermissionLevel() > 0) {
                    op.hostSend("", "[" + name + ": " + text + "]");
                }
            }
        }
    }

    /** Sends an error line to the source unless silent. */
    public void method_9213(class_2561 message) {
        if (!silent) {
            if (player != null) {
                player.hostSend("error", message.getString());
            } else {
                System.out.println("[console error] " + message.getString());
            }
        }
    }

    private void send(String text) {
        if (player != null) {
            player.hostSend("", text);
        } else {
            System.out.println("[console] " + text);
        }
    }
}
