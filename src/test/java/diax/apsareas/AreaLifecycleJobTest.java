/*
 * Drives a scripted game through the whole life of areas and checks both the chat lines each
 * player receives and what is saved in areas.json. Two operators get the area and subsection wands
 * once, and both tests share that game and temp directory, so areas made in one test remain for
 * the other. The first test follows the normal path; the second feeds bad ids, missing areas and
 * missing selections, then checks undo and the maxAreas limit.
 */
package diax.apsareas;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 2: create, rename, clone, move, redefine, preset, subsections, delete and undo. */
class AreaLifecycleJobTest {

    /**
     * Static so that one temp directory serves both tests; the started game writes its config and
     * areas.json under it.
     */
    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void start() {
        game = Game.start(dir);
        // Two players at operator level 4, each handed both wands, so every command below passes
        // the permission checks.
        game.run("join Alice", "op Alice 4", "/apsareas wand", "/apsareas subwand", "join Bob", "op Bob 4",
                "/apsareas wand", "/apsareas subwand");
    }

    @Test
    void operatorCreatesEditsAndDeletesAreas() throws Exception {
        // Area corners are clicked with slot 0 held and the subsection corners with slot 1 held;
        // the second create passes its enter commands as one text joined by " ;; ".
        String out = game.run("as Alice", "slot 0", "left 0 64 0", "right 10 70 10", "/apsareas create spawn",
                "left 20 64 20", "right 30 64 30", "/apsareas create market say hi ;; say there",
                "/apsareas rename market bazaar", "slot 1", "left 22 64 22", "right 24 65 24",
                "/apsareas subsection bazaar add", "/apsareas clone bazaar bazaar2 100 0 0",
                "/apsareas move bazaar2 0 5 0", "/apsareas info bazaar2",
                "slot 0", "left 0 64 0", "right 5 64 5", "/apsareas redefine spawn", "/apsareas info spawn",
                "/apsareas preset spawn safe_zone", "/apsareas prop spawn get allowBreak",
                "/apsareas subsection bazaar clear", "/apsareas delete bazaar2", "/apsareas list");
        assertTrue(out.contains("[to Alice] Area 'spawn' created."), out);
        assertTrue(out.contains("[to Alice] Area 'market' created."), out);
        assertTrue(out.contains("[to Alice] Area 'market' renamed to 'bazaar'."), out);
        assertTrue(out.contains("[to Alice] Subsection added to 'bazaar' (1 total)."), out);
        assertTrue(out.contains("[to Alice] Area 'bazaar' cloned as 'bazaar2'."), out);
        // bazaar spans x and z 20 to 30 from a flat selection at y 64, raised to 66; the clone
        // offset adds 100 to x and the move 5 to y, giving 120..130, 69..71, 20..30, so 11 * 3 *
        // 11 = 363 blocks.
        assertTrue(out.contains("[to Alice] Bounds: (120, 69, 20) -> (130, 71, 30) (363 blocks)"), out);
        // Redefined from flat corners at y 64, spawn is 0..5 by 64..66 by 0..5, so 6 * 3 * 6 = 108
        // blocks.
        assertTrue(out.contains("[to Alice] Bounds: (0, 64, 0) -> (5, 66, 5) (108 blocks)"), out);
        assertTrue(out.contains("[to Alice] Preset safe_zone applied to 'spawn'."), out);
        assertTrue(out.contains("[to Alice] allowBreak = false"), out);
        assertTrue(out.contains("[to Alice] Subsections of 'bazaar' cleared."), out);
        assertTrue(out.contains("[to Alice] Area 'bazaar2' deleted. Use /apsareas undo to restore it."), out);
        // The deleted clone must be gone from the list before undo.
        assertTrue(!out.contains("- bazaar2"), out);
        out = game.run("/apsareas undo", "/apsareas list");
        assertTrue(out.contains("[to Alice] Undid: delete of 'bazaar2'"), out);
        // Undo restores the clone with the bounds it had after the move.
        assertTrue(out.contains("  - bazaar2 (120, 69, 20) -> (130, 71, 30)"), out);
        // The clone's subsection followed the offset and the move.
        String json = Files.readString(dir.resolve("config/apsareas/areas.json")).replaceAll("\\s", "");
        // The subsection corners were 22,64,22 and 24,65,24, which are not flat so not raised;
        // adding 100 to x and 5 to y gives 122,69,22 to 124,70,24. Whitespace was stripped from
        // the file, so indentation does not matter.
        assertTrue(json.contains("\"subsections\":[{\"minX\":122,\"minY\":69,\"minZ\":22,\"maxX\":124,\"maxY\":70,\"maxZ\":24}]"), json);
        assertTrue(json.contains("\"id\":\"spawn\",\"dimension\":\"minecraft:overworld\",\"box\":{\"minX\":0,\"minY\":64,\"minZ\":0,\"maxX\":5,\"maxY\":66,\"maxZ\":5}"), json);
    }

    @Test
    void idRulesMissingAreasUndoAndLimit() throws Exception {
        // 'a+b' holds a disallowed character and the second id is 33 characters, one over the
        // limit, so both give the same id message. The two wand errors are expected from redefine
        // and subsection add; this player never makes a subsection selection.
        String out = game.run("as Bob", "slot 0", "left 40 64 40", "right 45 64 45",
                "/apsareas create a+b", "/apsareas create abcdefghijabcdefghijabcdefghijabc", "/apsareas create home",
                "/apsareas create home", "/apsareas rename home a+b", "/apsareas rename nosuch x",
                "/apsareas clone home home", "/apsareas move nosuch 1 1 1", "/apsareas preset home lobby",
                "/apsareas redefine home", "/apsareas subsection home add", "/apsareas delete nosuch");
        assertTrue(out.contains("[to Bob error] Area id must be 1-32 characters: letters, digits, '_', '-' or '.'."), out);
        assertTrue(out.contains("[to Bob] Area 'home' created."), out);
        assertTrue(out.contains("[to Bob error] Area 'home' already exists."), out);
        assertTrue(out.contains("[to Bob error] Invalid new id."), out);
        assertTrue(out.contains("[to Bob error] Area 'nosuch' does not exist."), out);
        assertTrue(out.contains("[to Bob error] Unknown preset."), out);
        assertTrue(out.contains("[to Bob error] Select two points with the area wand first."), out);
        assertTrue(out.contains("[to Bob error] Select two points with the subsection wand first."), out);

        // Undo puts a moved box back.
        out = game.run("/apsareas move home 0 10 0", "/apsareas undo", "/apsareas info home");
        assertTrue(out.contains("[to Bob] Undid: move of 'home'"), out);
        // The move of 10 in y is undone, so home is back at its flat-selection bounds, 6 * 3 * 6 =
        // 108 blocks.
        assertTrue(out.contains("[to Bob] Bounds: (40, 64, 40) -> (45, 66, 45) (108 blocks)"), out);

        // Undoing a rename whose old id was taken since keeps both areas.
        out = game.run("/apsareas rename home home2", "left 60 64 60", "right 62 64 62", "/apsareas create home",
                "/apsareas undo", "/apsareas info home", "/apsareas info home2");
        // home now shows the new area at 60 and home2 still exists, so undoing the rename neither
        // overwrote nor removed either area.
        assertTrue(out.contains("[to Bob] Bounds: (60, 64, 60)"), out);
        assertFalse(out.contains("Area 'home2' does not exist."), out);

        // The maxAreas limit refuses one more area.
        Path config = dir.resolve("config/apsareas/config.json");
        String original = Files.readString(config);
        // Caps maxAreas at the current count so the next create is over the limit; the replace
        // only works while the file holds exactly the text "maxAreas": 0.
        Files.writeString(config, original.replace("\"maxAreas\": 0", "\"maxAreas\": " + ApsAreasMod.areas().size()));
        out = game.run("/apsareas reload", "left 50 64 50", "right 52 64 52", "/apsareas create over");
        // The original config is put back and reloaded before asserting, so the limit does not
        // stay in force for later tests even if the assertion fails.
        Files.writeString(config, original);
        game.run("/apsareas reload");
        // The count is read after restoring and still matches, because the refused create added
        // nothing.
        assertTrue(out.contains("[to Bob error] Maximum number of areas (" + ApsAreasMod.areas().size() + ") reached."), out);
    }
}
