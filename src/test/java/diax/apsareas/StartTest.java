/*
 * Runs the basic operator flow: select two corners with the wand, create an area, list it, inspect
 * it, mistype a subcommand, and check the area was saved to areas.json.
 */
package diax.apsareas;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    @TempDir
    Path dir;

    @Test
    void operatorSelectsCornersCreatesListsAndInspectsAnArea() throws Exception {
        Game game = Game.start(dir);
        String out = game.run("join Alice", "op Alice 4", "/apsareas wand", "left 0 63 0", "right 10 70 10",
                "/apsareas create spawn", "/apsareas list", "/apsareas info spawn", "/apsareas craete x");
        assertTrue(out.contains("[to Alice] Pos 1 set to 0, 63, 0"), out);
        assertTrue(out.contains("[to Alice] Area 'spawn' created."), out);
        assertTrue(out.contains("  - spawn (0, 63, 0) -> (10, 70, 10)"), out);
        // Corners are inclusive, so the count is 11 × 8 × 11 = 968 (x 0..10, y 63..70, z 0..10).
        assertTrue(out.contains("Bounds: (0, 63, 0) -> (10, 70, 10) (968 blocks)"), out);
        // Position 9 in "apsareas craete x" is where the mistyped "craete" begins.
        assertTrue(out.contains("[to Alice error] Incorrect argument for command at position 9"), out);
        assertTrue(Files.readString(dir.resolve("config/apsareas/areas.json")).contains("\"spawn\""));
    }
}
