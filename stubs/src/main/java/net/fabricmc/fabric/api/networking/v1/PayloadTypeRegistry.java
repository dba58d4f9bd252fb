// Stand-in for Fabric API's PayloadTypeRegistry: remembers the codec of each play payload id per direction; not the real code.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B extends class_2540> {
    private static final PayloadTypeRegistry<class_9129> PLAY_C2S = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>();

    private final Map<class_8710.class_9154<?>, class_9139<? super B, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry<class_9129> playC2S() {
        return PLAY_C2S;
    }

    public static PayloadTypeRegistry<class_9129> playS2C() {
        return PLAY_S2C;
    }

    /**
     * Returns nothing here, whereas Fabric API's register returns the CustomPayload.Type it
     * creates for the id and codec.
     */
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(id, codec) != null) {
            throw new IllegalArgumentException("Payload " + id.comp_2242() + " is already registered");
        }
    }

    boolean has(class_8710.class_9154<?> id) {
        return codecs.containsKey(id);
    }

    /** Writes the payload with its registered codec and reads it back, as the wire would. */
    @SuppressWarnings("unchecked")
    <T extends class_8710> T roundTrip(T payload) {
        class_9139<? super B, T> codec = (class_9139<? super B, T>) codecs.get(payload.method_56479());
        if (codec == null) {
            throw new IllegalStateException("Payload " + payload.method_56479().comp_2242() + " is not registered for this direction");
        }
        class_9129 buf = new class_9129();
        ((class_9139<class_9129, T>) codec).encode(buf, payload);
        return ((class_9139<class_9129, T>) codec).decode(buf);
    }
}
