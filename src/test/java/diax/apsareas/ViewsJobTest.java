/*
 * Checks the operator's read-only views and switches on one shared game. Spawn (0..10) and market
 * (5..20) overlap, market is disabled, and Bob stands inside spawn only. The game and temp dir are
 * static and built once in @BeforeAll, so all three tests change the same world and may run in any
 * order.
 */
package diax.apsareas;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 4: list, info, history, status, debug, bypass, validate, reload. */
class ViewsJobTest {

    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void start() {
        game = Game.start(dir);
        // Bob at 3 64 3 is outside market, which starts at 5, so he is recorded as entering spawn
        // alone.
        game.run("join Alice", "op Alice 4", "/apsareas wand", "left 0 63 0", "right 10 70 10", "/apsareas create spawn",
                "left 5 63 5", "right 20 70 20", "/apsareas create market", "/apsareas set market enabled false",
                "join Bob", "move 3 64 3", "tick 6");
    }

    @Test
    void operatorViewsAreasHistoryStatusAndValidates() throws Exception {
        String out = game.run("as Alice", "/apsareas list", "/apsareas info spawn", "/apsareas history",
                "/apsareas history market", "/apsareas status", "/apsareas validate", "/apsareas reload");
        assertTrue(out.contains("[to Alice]   - spawn (0, 63, 0) -> (10, 70, 10)"), out);
        assertTrue(out.contains("[to Alice]   - market (5, 63, 5) -> (20, 70, 20) (disabled)"), out);
        // Each count is 1 or 2 because the debug test may already have walked Alice into spawn.
        assertTrue(out.matches("(?s).*Inside now: [12], visits: [12], unique visitors: [12].*"), out);
        assertTrue(out.contains("[ENTER] spawn: Bob entered (visit 1)"), out);
        // Market is disabled and no one entered it, so it has no history.
        assertTrue(out.contains("[to Alice] No history recorded."), out);
        // Alice and Bob are the two tracked players.
        assertTrue(out.contains("[to Alice] Areas: 2") && out.contains("Tracked players: 2"), out);
        // The boxes share x and z 5..10 over the same heights.
        assertTrue(out.contains("[to Alice] Area market overlaps spawn."), out);
        assertTrue(out.contains("[to Alice] Reloaded config and 2 areas."), out);
        // Each entry is also appended to audit.log under the config folder.
        assertTrue(Files.readString(dir.resolve("config/apsareas/audit.log")).contains("spawn: Bob entered"));
    }

    @Test
    void debugTracesEntryAndBypassLetsTheOperatorBreak() {
        // Alice first steps out so that coming back at 2 64 2 is a fresh entry traced by debug.
        // The first break is refused by allowBreak false, and the second one, under bypass, goes
        // through. After both modes are turned off, one more entry must print no trace.
        String out = game.run("as Alice", "/apsareas prop spawn set allowBreak false", "move 50 64 50", "tick 6",
                "/apsareas debug", "move 2 64 2", "tick 6", "block stone 2 64 2", "break 2 64 2",
                "/apsareas bypass", "break 2 64 2", "/apsareas bypass", "/apsareas debug", "move 50 64 50", "move 2 64 2", "tick 6");
        assertTrue(out.contains("[to Alice] Debug mode enabled."), out);
        assertTrue(out.contains("[to Alice] [APS debug] spawn access: allowed"), out);
        // Either line ending is accepted so the check holds on any platform.
        assertTrue(out.contains("[start] broken: false\n") || out.contains("[start] broken: false\r\n"), out);
        assertTrue(out.contains("[to Alice] Protection bypass enabled.") && out.contains("[start] broken: true"), out);
        assertTrue(out.contains("[to Alice] Protection bypass disabled.") && out.contains("[to Alice] Debug mode disabled."), out);
        assertFalse(out.substring(out.indexOf("Debug mode disabled.")).contains("[APS debug]"), out);
    }

    @Test
    void viewsRefuseUnknownAreasAndPlayersWithoutRights() {
        String out = game.run("as Alice", "/apsareas info nosuch", "as Bob", "/apsareas list", "/area list");
        assertTrue(out.contains("[to Alice error] Area 'nosuch' does not exist."), out);
        // Bob is not an operator, so the apsareas command does not parse for him at all.
        assertTrue(out.contains("[to Bob error] Unknown command at position 0"), out);
    }
}
