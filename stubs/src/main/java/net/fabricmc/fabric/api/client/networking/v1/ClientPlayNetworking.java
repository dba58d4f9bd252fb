// Stand-in for Fabric API's ClientPlayNetworking: the client side of the in-memory connection to the server on this machine; not the real code.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    /** Sends a payload to the server. */
    public static void send(class_8710 payload) {
        // Unlike Fabric, which sends the payload over the connection, this delivers it in process
        // on the calling thread, with no encoding.
        ServerPlayNetworking.hostReceive(payload);
    }

    // ---------------------------------------------------------------- host hooks

    public static boolean hostReceives(class_8710.class_9154<?> id) {
        return RECEIVERS.containsKey(id);
    }

    @SuppressWarnings("unchecked")
    public static void hostReceive(class_8710 payload) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479());
        if (handler != null) {
            handler.receive(payload, () -> class_310.method_1551());
        }
    }

    public static void hostDisconnected() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, class_310.method_1551());
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /**
     * Fabric's Context also offers player() and responseSender(); this one offers only client().
     */
    @FunctionalInterface
    public interface Context {
        class_310 client();
    }
}
