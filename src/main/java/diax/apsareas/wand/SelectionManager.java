/*
 * Holds each player's unfinished wand selections in a static map keyed by player id and then by
 * wand type, so the area and subsection wands keep separate corners. Click handlers write corners
 * through setFirst and setSecond, which both go through obtain: it creates the entry and resets it
 * when the player's dimension has changed. Readers such as the visualizer use get. expand rewrites
 * a complete area selection as min and max corners, and describe turns any complete selection into
 * a size string. Entries live until clear or clearAll removes them.
 */
package diax.apsareas.wand;

import diax.apsareas.area.OpResult;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

/**
 * Tracks the in-progress two-point selections, per player and per wand type.
 * A selection remembers its dimension, so setting a corner in another dimension
 * starts it over.
 */
public final class SelectionManager {

    /** One wand's corner selection. Corners are set independently, not ordered. */
    public static final class Selection {
        /**
         * Written by obtain on every corner write, so a selection seen through get carries the
         * dimension of its latest corner.
         */
        private class_5321<class_1937> dimension;
        private class_2338 first;
        private class_2338 second;

        public class_5321<class_1937> dimension() { return dimension; }
        public class_2338 first() { return first; }
        public class_2338 second() { return second; }
        /**
         * Both corners must be set; expand and describe refuse anything less.
         */
        public boolean isComplete() { return first != null && second != null; }
    }

    /**
     * The outer map is concurrent, and each inner EnumMap is created on a player's first corner
     * write. clear leaves an empty inner map behind; clearAll drops it.
     */
    private static final Map<UUID, Map<WandType, Selection>> DATA = new ConcurrentHashMap<>();

    private SelectionManager() {}

    /** Null when the player has not touched that wand. */
    public static Selection get(UUID player, WandType type) {
        Map<WandType, Selection> byType = DATA.get(player);
        // Null both for a player with no entry at all and for a player with no entry for this
        // wand.
        return byType == null ? null : byType.get(type);
    }

    public static void setFirst(class_3222 player, WandType type, class_2338 pos) {
        Selection selection = obtain(player, type);
        // The other corner is left as it was, unless obtain just wiped it for a dimension change.
        selection.first = pos;
    }

    public static void setSecond(class_3222 player, WandType type, class_2338 pos) {
        Selection selection = obtain(player, type);
        selection.second = pos;
    }

    /**
     * Grow the current area selection outward. The two corners are first turned
     * into min/max bounds, then grown, so the click order does not matter.
     */
    public static OpResult expand(class_3222 player, String direction, int amount) {
        // Only the area wand's selection can be expanded.
        Selection selection = get(player.method_5667(), WandType.AREA);
        if (selection == null || !selection.isComplete()) {
            return OpResult.fail("Select two points with the area wand first.");
        }
        // Normalising first lets each direction move exactly one face. With corners (10,70,5) and
        // (2,60,8), min is (2,60,5) and max is (10,70,8), and "up" by 3 gives maxY 73.
        int minX = Math.min(selection.first.method_10263(), selection.second.method_10263());
        int minY = Math.min(selection.first.method_10264(), selection.second.method_10264());
        int minZ = Math.min(selection.first.method_10260(), selection.second.method_10260());
        int maxX = Math.max(selection.first.method_10263(), selection.second.method_10263());
        int maxY = Math.max(selection.first.method_10264(), selection.second.method_10264());
        int maxZ = Math.max(selection.first.method_10260(), selection.second.method_10260());

        // Locale.ROOT keeps the lowercase match independent of the server's default locale.
        switch (direction.toLowerCase(Locale.ROOT)) {
            case "up" -> maxY += amount;
            case "down" -> minY -= amount;
            // vert and all grow both opposite faces, so each axis they touch gets 2 × amount
            // longer.
            case "vert" -> { minY -= amount; maxY += amount; }
            case "north" -> minZ -= amount;
            case "south" -> maxZ += amount;
            case "west" -> minX -= amount;
            case "east" -> maxX += amount;
            case "all" -> {
                minX -= amount; maxX += amount;
                minY -= amount; maxY += amount;
                minZ -= amount; maxZ += amount;
            }
            default -> {
                return OpResult.fail("Direction must be up, down, vert, north, south, east, west or all.");
            }
        }

        // A negative amount shrinks; if that flips an axis the box is empty.
        if (minX > maxX || minY > maxY || minZ > maxZ) {
            return OpResult.fail("The selection would become empty.");
        }
        // Corners are written back in normalised form, so after an expand first holds the minimum
        // corner and second the maximum.
        selection.first = new class_2338(minX, minY, minZ);
        selection.second = new class_2338(maxX, maxY, maxZ);
        return OpResult.success("Selection is now " + describe(selection) + ".");
    }

    /** Volume summary for chat, e.g. "14x5x9 (630 blocks)". */
    public static String describe(Selection selection) {
        if (selection == null || !selection.isComplete()) {
            return "incomplete";
        }
        // Sizes are inclusive block counts, hence the +1, and they are computed as long for the
        // product. Corners (0,64,0) and (13,68,8) give 14, 5 and 9, so the result is "14x5x9 (630
        // blocks)".
        long sx = Math.abs(selection.first.method_10263() - selection.second.method_10263()) + 1L;
        long sy = Math.abs(selection.first.method_10264() - selection.second.method_10264()) + 1L;
        long sz = Math.abs(selection.first.method_10260() - selection.second.method_10260()) + 1L;
        return sx + "x" + sy + "x" + sz + " (" + (sx * sy * sz) + " blocks)";
    }

    public static void clear(UUID player, WandType type) {
        Map<WandType, Selection> byType = DATA.get(player);
        if (byType != null) {
            // Removes one wand's selection; the player's corners for the other wand stay.
            byType.remove(type);
        }
    }

    public static void clearAll(UUID player) {
        // Drops every wand's selection for the player at once.
        DATA.remove(player);
    }

    /**
     * Fetch or create the player's selection for a wand. A selection drawn in one
     * dimension is dropped when the player works in another, because two corners in
     * different worlds are not a box.
     */
    private static Selection obtain(class_3222 player, WandType type) {
        // The player's current dimension, compared below with the one stored on the selection.
        class_5321<class_1937> dimension = player.method_51469().method_27983();
        Selection selection = DATA.computeIfAbsent(player.method_5667(), ignored -> new EnumMap<>(WandType.class))
                .computeIfAbsent(type, ignored -> new Selection());
        // A new selection has no dimension yet, so only a real change clears the corners. The
        // corner the caller sets next then starts a fresh selection in the new dimension.
        if (selection.dimension != null && !selection.dimension.equals(dimension)) {
            selection.first = null;
            selection.second = null;
        }
        selection.dimension = dimension;
        return selection;
    }
}
