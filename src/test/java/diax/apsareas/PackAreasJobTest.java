/*
 * Tests areas loaded from a world data pack. The pack is written before the game starts and holds
 * one good file and one malformed file. The first test checks that pack areas are listed and
 * marked as coming from a data pack, that edit commands refuse them, that a file added later
 * appears after "datapacks", and that pack ids block creating an area of the same name without
 * ever being saved to areas.json. The second test turns pack loading off in config.json and
 * reloads.
 */
package diax.apsareas;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** Job 10 (data-pack areas): one game whose world starts with a pack holding one good and one broken file. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PackAreasJobTest {

    @TempDir
    static Path dir;
    static Game game;
    static Path pack;

    /**
     * Builds a one-area JSON document whose box spans x to x+20 and z 0 to 20 at y 60 to 80. For x
     * = 100 it gives (100, 60, 0) -> (120, 80, 20), the list line checked later.
     */
    private static String area(String id, int x) {
        return "{\"areas\":[{\"id\":\"" + id + "\",\"dimension\":\"minecraft:overworld\",\"box\":{\"minX\":" + x
                + ",\"minY\":60,\"minZ\":0,\"maxX\":" + (x + 20) + ",\"maxY\":80,\"maxZ\":20}}]}";
    }

    @BeforeAll
    static void start() throws Exception {
        pack = dir.resolve("world/datapacks/arenas/data/fun/apsareas");
        Files.createDirectories(pack);
        Files.writeString(pack.resolve("arena.json"), area("arena", 0));
        // The malformed file sits beside arena.json, and arena still loads despite it.
        Files.writeString(pack.resolve("broken.json"), "{ nope");
        game = Game.start(dir);
    }

    @Test
    @Order(1)
    void packAreasLoadOnReloadShowAsPackAreasAndRefuseEditing() throws Exception {
        String out = game.run("join Alice", "op Alice 4", "/apsareas info arena", "/apsareas delete arena",
                "/apsareas set arena locked true", "/apsareas rename arena other");
        assertTrue(out.contains("Area arena in minecraft:overworld (data pack)"), out);
        assertTrue(out.contains("[to Alice error] Area 'arena' is provided by a data pack and cannot be edited here."), out);
        // Neither delete, set nor rename may report success for a pack area.
        assertFalse(out.contains("updated") || out.contains("deleted") || out.contains("renamed"), out);

        Files.writeString(pack.resolve("tower.json"), area("tower", 100));
        // "datapacks" reloads the packs so tower.json is picked up without a restart. Creating
        // "arena" then collides with the pack's id.
        out = game.run("datapacks", "/apsareas list", "/apsareas wand", "left 200 63 0", "right 210 70 10",
                "/apsareas create arena", "/apsareas create home");
        assertTrue(out.contains("  - arena (0, 60, 0) -> (20, 80, 20)"), out);
        assertTrue(out.contains("  - tower (100, 60, 0) -> (120, 80, 20)"), out);
        assertTrue(out.contains("[to Alice error] Area 'arena' already exists."), out);
        String saved = Files.readString(dir.resolve("config/apsareas/areas.json"));
        // Only the operator-made area is written out; areas from the pack never reach areas.json.
        assertTrue(saved.contains("\"home\"") && !saved.contains("\"arena\"") && !saved.contains("\"tower\""), saved);
    }

    @Test
    @Order(2)
    void packLoadingCanBeSwitchedOff() throws Exception {
        Path config = dir.resolve("config/apsareas/config.json");
        // The replace depends on the file's exact "key": value spacing; if the text differs,
        // nothing changes and the asserts fail.
        Files.writeString(config, Files.readString(config).replace("\"loadPackAreas\": true", "\"loadPackAreas\": false"));
        // Reload reads the new setting first, so the following pack reload skips the pack areas.
        String out = game.run("as Alice", "/apsareas reload", "datapacks", "/apsareas list");
        assertFalse(out.contains("  - arena"), out);
        assertTrue(out.contains("  - home"), out);
    }
}
