/*
 * Static queries about a player's area membership, each delegating to the shared tracker held by
 * ApsAreasMod and keyed by the player's method_5667 value.
 */
package diax.apsareas;

import java.util.Locale;
import java.util.Set;

import net.minecraft.class_3222;

public final class ApsAreasApi {

    private ApsAreasApi() {}

    public static boolean isInRestrictedTpaArea(class_3222 player) {
        return ApsAreasMod.tracker().isInRestrictedTpaArea(player.method_5667());
    }

    public static Set<String> getAreasContaining(class_3222 player) {
        return ApsAreasMod.tracker().areasOf(player.method_5667());
    }

    public static boolean isInArea(class_3222 player, String areaId) {
        // The id is lowercased with Locale.ROOT before the lookup, so it can only match lowercase
        // entries in the returned set.
        return getAreasContaining(player).contains(areaId.toLowerCase(Locale.ROOT));
    }
}
