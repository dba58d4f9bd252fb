/*
 * Tests the selection wands. Holding a wand and clicking blocks sets the two corners, the
 * selection commands reshape or clear them, and particles outline selections and nearby areas
 * while a wand is held. One static game with two level-4 operators is shared by both tests; Alice
 * and Bob keep separate selections.
 */
package diax.apsareas;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1: wands, corner selection, selection commands and the particle visualizer. */
class WandSelectionJobTest {

    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void start() {
        game = Game.start(dir);
        game.run("join Alice", "op Alice 4", "join Bob", "op Bob 4");
    }

    @Test
    void operatorGetsWandsSelectsCornersExpandsSeesParticlesAndClears() {
        // Slot 0 holds the area wand, which was handed out first. Creating after the clear must
        // fail because both points are gone.
        String out = game.run("as Alice", "move 3 64 3", "/apsareas wand", "/apsareas subwand", "slot 0",
                "left 0 63 0", "right 10 70 10", "tick 10",
                "/apsareas selection expand up 5", "/apsareas selection clear", "/apsareas create after");
        assertTrue(out.contains("[to Alice inventory] +1 minecraft:wooden_pickaxe \"APS Area Wand\""), out);
        assertTrue(out.contains("[to Alice inventory] +1 minecraft:wooden_shovel \"APS Subsection Wand\""), out);
        assertTrue(out.contains("[to Alice] Pos 1 set to 0, 63, 0"), out);
        assertTrue(out.contains("[to Alice] Pos 2 set to 10, 70, 10"), out);
        // Corners are inclusive: 10-0+1 = 11 on x, 70-63+1 = 8 on y, 11 on z, and 11*8*11 = 968.
        assertTrue(out.contains("[to Alice actionbar] 11x8x11 (968 blocks)"), out);
        assertTrue(out.contains("[to Alice particles] minecraft:flame x3"), out);
        assertTrue(out.contains("[to Alice particles] minecraft:soul_fire_flame x3"), out);
        assertTrue(out.contains("[to Alice particles] minecraft:happy_villager x132"), out);
        // Expanding up by 5 makes the height 8+5 = 13, and 11*13*11 = 1573.
        assertTrue(out.contains("[to Alice] Selection is now 11x13x11 (1573 blocks)."), out);
        assertTrue(out.contains("[to Alice] Selections cleared."), out);
        assertTrue(out.contains("[to Alice error] Select two points with the area wand first."), out);
    }

    @Test
    void expandRulesPermissionsVisualizerAndDimensions() {
        // Expand needs a complete selection, a known direction and a non-empty result.
        String out = game.run("as Bob", "move 3 64 3", "/apsareas wand", "/apsareas subwand",
                "/apsareas selection expand up 1", "slot 0", "left 20 64 20", "right 22 64 22",
                "/apsareas selection expand sideways 2", "/apsareas selection expand west -5",
                "/apsareas selection expand all 1");
        assertTrue(out.contains("[to Bob error] Select two points with the area wand first."), out);
        assertTrue(out.contains("[to Bob error] Direction must be up, down, vert, north, south, east, west or all."), out);
        assertTrue(out.contains("[to Bob error] The selection would become empty."), out);
        // Both corners are at y 64, so the selection starts at 3x1x3. The bad direction and the
        // west -5 expansion (width 3-5 < 1) change nothing, and "all 1" adds one block on every
        // side: 5x3x5 = 75.
        assertTrue(out.contains("[to Bob] Selection is now 5x3x5 (75 blocks)."), out);

        // Nearby areas and their subsections are drawn only while a wand is in the main hand.
        out = game.run("left 0 64 0", "right 10 64 10", "/apsareas create near", "slot 1", "left 2 64 2",
                "right 4 65 4", "/apsareas subsection near add", "use", "tick 10");
        assertTrue(out.contains("[to Bob particles] minecraft:glow x112"), out);
        assertTrue(out.contains("[to Bob particles] minecraft:scrape x44"), out);
        assertTrue(out.contains("[to Bob] Select a region with the subsection wand"), out);
        // Slot 5 holds no wand, so no particles are drawn.
        assertFalse(game.run("slot 5", "tick 10").contains("[to Bob particles]"));

        // A wand holder without manage rights selects nothing and is told so on use.
        out = game.run("slot 0", "op Bob 0", "left 1 64 1", "use", "tick 10", "op Bob 4");
        assertFalse(out.contains("Pos 1 set"), out);
        assertFalse(out.contains("[to Bob particles]"), out);
        assertTrue(out.contains("[to Bob] You do not have permission to manage APS Areas."), out);

        // A selection made in one dimension does not create an area in another.
        out = game.run("left 1 64 1", "right 3 64 3", "move 0 64 0 the_nether", "/apsareas create far");
        // The corners were set in the overworld before Bob moved to the nether.
        assertTrue(out.contains("[to Bob error] Your selection belongs to another dimension."), out);
    }
}
