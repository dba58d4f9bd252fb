// Stand-in for Minecraft's ServerPlayNetworkHandler (intermediary class_3244): a player's connection, printing what is sent; not the real code.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3244 {
    public final class_3222 field_14140;
    private final MinecraftServer server;

    public class_3244(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.field_14140 = player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public class_3222 getPlayer() {
        return field_14140;
    }

    /** Prints the packet as one line naming the player. */
    public void method_14364(class_2596<?> packet) {
        field_14140.hostSend(packet.hostChannel(), packet.hostText());
    }
}
