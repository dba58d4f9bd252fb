/*
 * Checks AreaBox, the inclusive integer block box behind every area. The tests cover building a
 * box from two corners, containment and overlap at the edges, volume and center, face distance,
 * and the JSON field layout Gson writes.
 */
package diax.apsareas.area;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

class AreaBoxTest {

    private static class_2338 pos(int x, int y, int z) {
        return new class_2338(x, y, z);
    }

    @Test
    void ofSortsCornersAndRaisesOnlyFlatSelections() {
        // The corners are sorted per axis. The two y values differ, so the extra height of 2 is
        // not applied.
        assertEquals(new AreaBox(2, 60, 5, 10, 70, 8), AreaBox.of(pos(10, 70, 5), pos(2, 60, 8), 2));
        // Both corners at y 64: the box grows 2 blocks up; with height 0 it stays one block thick.
        assertEquals(new AreaBox(0, 64, 0, 9, 66, 9), AreaBox.of(pos(9, 64, 0), pos(0, 64, 9), 2));
        assertEquals(new AreaBox(3, 64, 3, 3, 64, 3), AreaBox.of(pos(3, 64, 3), pos(3, 64, 3), 0));
    }

    @Test
    void containsAndIntersectsIncludeEdges() {
        AreaBox box = new AreaBox(10, 60, -5, 19, 70, 5);
        assertTrue(box.contains(pos(10, 60, -5)));
        assertTrue(box.contains(pos(19, 70, 5)));
        assertFalse(box.contains(pos(20, 65, 0)));
        assertFalse(box.contains(pos(15, 59, 0)));
        assertFalse(box.contains(pos(15, 65, -6)));

        // Bounds are inclusive, so the shared block 19,70,5 counts as overlap, while x 19 and 20
        // side by side do not.
        assertTrue(box.intersects(new AreaBox(19, 70, 5, 30, 80, 9)));   // shares one corner block
        assertFalse(box.intersects(new AreaBox(20, 60, -5, 30, 70, 5))); // side by side
        assertFalse(box.intersects(new AreaBox(10, 71, -5, 19, 90, 5))); // directly above
        assertTrue(new AreaBox(0, 0, 0, 100, 100, 100).intersects(new AreaBox(40, 40, 40, 41, 41, 41)));
    }

    @Test
    void offsetVolumeAndCenter() {
        AreaBox box = new AreaBox(0, 64, 0, 13, 68, 8);
        // (13-0+1) * (68-64+1) * (8-0+1) = 14*5*9 = 630.
        assertEquals(630L, box.volume());
        assertEquals(new AreaBox(100, 69, -3, 113, 73, 5), box.offset(100, 5, -3));
        // 2000^3 is beyond the int range, so the volume must be computed as a long.
        assertEquals(8_000_000_000L, new AreaBox(0, 0, 0, 1999, 1999, 1999).volume());
        // The center uses the block faces: (0+13+1)/2 = 7.0, and on y (64+68+1)/2 = 66.5.
        assertEquals(7.0, box.centerX());
        assertEquals(66.5, box.centerY());
        assertEquals(10.5, new AreaBox(10, 0, 0, 10, 0, 0).centerX());
    }

    @Test
    void distanceIsMeasuredToTheBlockFaces() {
        AreaBox box = new AreaBox(10, 0, 10, 19, 9, 19);
        assertEquals(0.0, box.distanceSquaredTo(19.9, 5, 10.0));
        // The far face on x is 20, the near face on z is 10.
        assertEquals(6.25, box.distanceSquaredTo(22.5, 5, 15));
        // x 7 is 3 from face 10, giving 9, and z 24 is 4 past face 20, giving 16.
        assertEquals(9.0 + 16.0, box.distanceSquaredTo(7, 5, 24));
        assertEquals(4.0, box.distanceSquaredTo(15, -2, 15));
    }

    @Test
    void describeAndJsonRoundTrip() {
        AreaBox box = new AreaBox(-4, 64, 0, 9, 66, 12);
        assertEquals("(-4, 64, 0) -> (9, 66, 12)", box.describe());
        Gson gson = new Gson();
        String json = gson.toJson(box);
        // The field names and order are the JSON layout Gson writes, so renaming a field changes
        // the saved form.
        assertEquals("{\"minX\":-4,\"minY\":64,\"minZ\":0,\"maxX\":9,\"maxY\":66,\"maxZ\":12}", json);
        assertEquals(box, gson.fromJson(json, AreaBox.class));
    }
}
