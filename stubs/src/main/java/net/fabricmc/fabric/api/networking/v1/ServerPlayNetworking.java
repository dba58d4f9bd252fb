// Stand-in for Fabric API's ServerPlayNetworking: payloads travel in memory between the server and the one client on this machine; not the real code.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    /** The player whose connection comes from this machine's client (which has the mod), or null. */
    private static class_3222 clientPlayer;

    private ServerPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    /** True when the player's client has announced a receiver for this payload id. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
        return player == clientPlayer && PayloadTypeRegistry.playS2C().has(id) && ClientPlayNetworking.hostReceives(id);
    }

    /** Delivers the payload to the player's client; players without the mod's client get nothing. */
    public static void send(class_3222 player, class_8710 payload) {
        if (player == clientPlayer) {
            String text = payload.toString();
            player.hostSend("payload", text.length() > 160 ? text.substring(0, 160) + "..." : text);
            ClientPlayNetworking.hostReceive(PayloadTypeRegistry.playS2C().roundTrip(payload));
        }
    }

    // ---------------------------------------------------------------- host hooks

    public static void hostConnectClient(class_3222 player) {
        clientPlayer = player;
    }

    public static void hostDisconnectClient(class_3222 player) {
        if (player == clientPlayer) {
            clientPlayer = null;
            ClientPlayNetworking.hostDisconnected();
        }
    }

    /** A payload from the client, handed to the server receiver for its id. */
    @SuppressWarnings("unchecked")
    public static void hostReceive(class_8710 sent) {
        if (clientPlayer == null) {
            return;
        }
        class_8710 payload = PayloadTypeRegistry.playC2S().roundTrip(sent);
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479());
        if (handler != null) {
            class_3222 player = clientPlayer;
            handler.receive(payload, new Context() {
                @Override
                public class_3222 player() {
                    return player;
                }

                @Override
                public MinecraftServer server() {
                    return player.method_5682();
                }
            });
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_3222 player();

        MinecraftServer server();
    }
}
