/*
 * Decides whether a player holds an area key, and grants, revokes and lists keys. Keys live in the
 * player-data store as a map from lowercased area id to expiry in epoch millis, where 0 means
 * permanent. hasKey accepts an unexpired stored key and prunes an expired one, marking the store
 * dirty. Without a stored key it falls back to a command tag built from the configured prefix plus
 * the lowercased id.
 */
package diax.apsareas.area;

import diax.apsareas.ApsAreasMod;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;

/**
 * Area keys. Keys are stored in the APS player-data store; the player's command tags are checked
 * as a fallback for the legacy tag scheme.
 */
public final class KeyManager {

    private KeyManager() {
    }

    private static String legacyTag(String areaId) {
        return ApsAreasMod.config().general.keyTagPrefix + areaId.toLowerCase(Locale.ROOT);
    }

    /** Whether the player currently holds a key for the area. */
    public static boolean hasKey(class_3222 player, String areaId) {
        String key = areaId.toLowerCase(Locale.ROOT);
        // peek can give null here (hence the check), while setKey uses get and relies on its
        // result directly.
        PlayerDataStore.PlayerData data = ApsAreasMod.playerData().peek(player.method_5667());
        if (data != null && data.keys != null) {
            Long expiry = data.keys.get(key);
            if (expiry != null) {
                // An expiry exactly equal to now counts as expired.
                if (expiry == 0L || expiry > System.currentTimeMillis()) {
                    return true;
                }
                data.keys.remove(key); // expired timed key
                ApsAreasMod.playerData().markDirty();
            }
        }
        // Legacy tag fallback.
        return player.method_5752().contains(legacyTag(areaId));
    }

    /** Grants or revokes a player's key. */
    public static void setKey(class_3222 player, String areaId, boolean value) {
        // Grants made through this overload are permanent (duration 0).
        setKey(player.method_5667(), player.method_5477().getString(), areaId, value, 0L);
        if (!value) {
            // Revoking also drops the legacy tag so the fallback in hasKey stops matching;
            // granting adds no tag.
            player.method_5738(legacyTag(areaId));
        }
    }

    /**
     * Grants or revokes a key by UUID; a granted key expires after {@code durationSeconds}
     * (0 or less = permanent).
     */
    public static void setKey(UUID uuid, String name, String areaId, boolean value, long durationSeconds) {
        String key = areaId.toLowerCase(Locale.ROOT);
        PlayerDataStore store = ApsAreasMod.playerData();
        PlayerDataStore.PlayerData data = store.get(uuid);
        // A null or empty name keeps the stored name.
        if (name != null && !name.isEmpty()) {
            data.name = name;
        }
        if (value) {
            // Example: durationSeconds 3600 stores now plus 3,600,000 ms; 0 or a negative value
            // stores 0, which hasKey and list treat as permanent.
            data.keys.put(key, durationSeconds > 0
                    ? System.currentTimeMillis() + durationSeconds * 1000L : 0L);
        } else {
            data.keys.remove(key);
        }
        store.markDirty();
    }

    /** Unexpired keys a player holds, with expiry millis (0 = permanent). */
    public static Map<String, Long> list(UUID uuid) {
        Map<String, Long> result = new HashMap<>();
        PlayerDataStore.PlayerData data = ApsAreasMod.playerData().peek(uuid);
        if (data != null && data.keys != null) {
            long now = System.currentTimeMillis();
            for (Map.Entry<String, Long> entry : data.keys.entrySet()) {
                // Expired keys are left out of the result but, unlike in hasKey, stay in the
                // store.
                if (entry.getValue() == 0L || entry.getValue() > now) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }
}
