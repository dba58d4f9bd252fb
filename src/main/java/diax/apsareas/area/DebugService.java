/*
 * Keeps a shared static set of UUIDs for players with debug output on, held only in memory, so it
 * is empty again after a restart. toggle, enabled and forget change or read that set, and note
 * sends a gray, prefixed chat line only to players in it.
 */
package diax.apsareas.area;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Per-player area debugging. Debug state is per-player and session-only.
 */
public final class DebugService {

    private static final Set<UUID> ENABLED = new HashSet<>();

    private DebugService() {
    }

    /** Toggles debugging for a player and returns the resulting state. */
    public static boolean toggle(UUID uuid) {
        // remove reports whether the UUID was present, so one call both tests the flag and clears
        // it.
        if (ENABLED.remove(uuid)) {
            return false;
        }
        ENABLED.add(uuid);
        return true;
    }

    public static boolean enabled(UUID uuid) {
        return ENABLED.contains(uuid);
    }

    /** Sends a debug note to the player when their debugging is enabled. */
    public static void note(class_3222 player, String text) {
        if (ENABLED.contains(player.method_5667())) {
            player.method_7353(class_2561.method_43470("[APS debug] " + text)
                    .method_27692(class_124.field_1063), false);
        }
    }

    /** Drops any stored state for a player. */
    public static void forget(UUID uuid) {
        ENABLED.remove(uuid);
    }
}
