/*
 * Picks a teleport destination inside an area box. It scans the box's center column from the top
 * down and takes the first spot where the feet and head cells are passable and the cell beneath is
 * solid. Failing that, it returns the unchecked box center at minY.
 */
package diax.apsareas.area;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

/** Finds a safe standing spot inside an area. */
public final class SafeTeleport {
    private SafeTeleport() {
    }

    /** Center column of the region, scanning downward from the top for floor with headroom. */
    public static class_243 find(class_3218 world, AreaBox box) {
        int x = (int) Math.floor(box.centerX());
        int z = (int) Math.floor(box.centerZ());
        // Clamped so the head cell (y+1) and the floor cell (y-1) stay inside the world limits
        // given by method_31600 and method_31607. The bottom can be minY-1, so feet may stand one
        // block below the box. If top ends up below bottom, the loop is skipped.
        int top = Math.min(box.maxY(), world.method_31600() - 2);
        int bottom = Math.max(box.minY() - 1, world.method_31607() + 1);
        for (int y = top; y >= bottom; y--) {
            class_2338 feet = new class_2338(x, y, z);
            class_2338 head = new class_2338(x, y + 1, z);
            class_2338 floor = new class_2338(x, y - 1, z);
            if (passable(world, feet) && passable(world, head) && solid(world, floor)) {
                // The result is centred on the block, e.g. a center of 10.7 floors to x=10 and
                // gives 10.5.
                return new class_243(x + 0.5, y, z + 0.5);
            }
        }
        return new class_243(box.centerX(), box.minY(), box.centerZ());
    }

    private static boolean passable(class_3218 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        // Passable requires both the shape test and the method_26227 test; solid is exactly the
        // negation of the shape test alone.
        return state.method_26220(world, pos).method_1110() && state.method_26227().method_15769();
    }

    private static boolean solid(class_3218 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        return !state.method_26220(world, pos).method_1110();
    }
}
