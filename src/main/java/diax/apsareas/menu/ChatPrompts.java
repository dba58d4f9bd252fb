/*
 * Holds at most one pending reply handler per player. begin stores the handler and shows the
 * prompt, handle consumes it on the player's next chat message, and cancel drops it. Calling begin
 * again replaces any handler that is still pending.
 */
package diax.apsareas.menu;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Pending "click a menu button, then type a value" prompts. The next chat
 * message from that player is captured here instead of being broadcast.
 */
public final class ChatPrompts {

    private static final Map<UUID, Consumer<String>> PENDING = new ConcurrentHashMap<>();

    private ChatPrompts() {
    }

    public static void begin(class_3222 player, String prompt, Consumer<String> handler) {
        PENDING.put(player.method_5667(), handler);
        player.method_7353(class_2561.method_43470(prompt + " (type 'cancel' to abort)")
                .method_27695(class_124.field_1054, class_124.field_1067), false);
    }

    public static void cancel(UUID uuid) {
        PENDING.remove(uuid);
    }

    /**
     * Returns true when the message should be broadcast normally (no prompt was
     * pending).
     */
    public static boolean handle(class_3222 player, String message) {
        // The handler is removed before it runs, so it receives exactly one message and can call
        // begin again to ask a follow-up question.
        Consumer<String> handler = PENDING.remove(player.method_5667());
        if (handler == null) {
            return true;
        }
        // "cancel" in any case aborts without calling the handler, and the message is still kept
        // from being broadcast.
        if (message.equalsIgnoreCase("cancel")) {
            player.method_7353(class_2561.method_43470("Action cancelled.")
                    .method_27692(class_124.field_1061), false);
            return false;
        }
        handler.accept(message);
        return false;
    }
}
