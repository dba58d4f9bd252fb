/*
 * Tests storage against a config folder that starts with legacy files only. The five ordered tests
 * share one game and one folder, so each test sees the files the earlier ones left behind. They
 * check, in order: the legacy import, saved areas, player data, exports and the audit log read
 * back by fresh AreaRegistry and PlayerDataStore instances, fallback to a backup when areas.json
 * is broken, hot reload of files edited on disk, and per-world storage after a host restart.
 */
package diax.apsareas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import diax.apsareas.area.AreaRegistry;
import diax.apsareas.area.PlayerDataStore;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** Job 5 (storage): one game whose config folder starts with legacy files only. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StorageJobTest {

    @TempDir
    static Path dir;
    static Game game;
    static Path cfg;

    @BeforeAll
    static void start() throws Exception {
        cfg = dir.resolve("config/apsareas");
        Files.createDirectories(cfg);
        // A legacy pipe-separated areas file holding a "#" line, one full castle record and a
        // "bad|line" record with too few fields; the import must skip the bad record.
        Files.writeString(cfg.resolve("areas.dat"), "# old\n"
                + "castle|minecraft:overworld|200,60,200|220,80,220|true|false|true|say hi;;say there|none\n"
                + "bad|line\n");
        // The legacy blocked message must come out as "blocked" in the new config.json.
        Files.writeString(cfg.resolve("config.properties"), "blocked_message=Go away\n");
        game = Game.start(dir);
    }

    /** Edits a file the way a person would, with a clearly later modification time. */
    private static void edit(Path file, String from, String to) throws Exception {
        Files.writeString(file, Files.readString(file).replace(from, to));
        // A time 5 seconds ahead makes the edit count as newer than the game's last write, so the
        // change is detected for hot reload.
        Files.setLastModifiedTime(file, FileTime.fromMillis(System.currentTimeMillis() + 5000));
    }

    @Test
    @Order(1)
    void legacyFilesAreImportedOnFirstLoad() throws Exception {
        String out = game.run("join Alice", "op Alice 4", "/apsareas list", "/apsareas info castle");
        assertTrue(out.contains("  - castle (200, 60, 200) -> (220, 80, 220)"), out);
        assertTrue(out.contains("Enabled: true, locked: true, tpa: false, block entry: true"), out);
        assertTrue(out.contains("Enter commands: say hi ;; say there"), out);
        assertFalse(out.contains("  - bad"), out);
        // The legacy files are renamed with a .migrated suffix, so a later load does not import
        // them again.
        assertTrue(Files.exists(cfg.resolve("areas.dat.migrated")) && Files.notExists(cfg.resolve("areas.dat")));
        assertTrue(Files.exists(cfg.resolve("config.properties.migrated")));
        assertTrue(Files.readString(cfg.resolve("config.json")).contains("\"blocked\": \"Go away\""));
    }

    @Test
    @Order(2)
    void areasPlayerDataExportsAndAuditLogAreWrittenAndReadBack() throws Exception {
        String out = game.run("/apsareas wand", "left 0 63 0", "right 10 70 10", "/apsareas create spawn",
                "left 100 63 100", "right 110 70 110", "/apsareas create market",
                "/apsareas export all", "/apsareas export one spawn", "/apsareas export none nosuch",
                "/apsareas delete spawn", "/apsareas import one", "/apsareas import all", "/apsareas import nosuch",
                "/area mute", "join Bob", "move 5 64 5", "tick 10", "leave Bob");
        // Three areas, counting castle from the legacy import along with spawn and market.
        assertTrue(out.contains("[to Alice] Exported 3 areas to all.json."), out);
        assertTrue(out.contains("[to Alice error] Nothing to export."), out);
        // "import one" brings back only the deleted spawn, and "import all" then skips all three
        // because they already exist.
        assertTrue(out.contains("[to Alice] Imported 1 areas, skipped 0 existing."), out);
        assertTrue(out.contains("[to Alice] Imported 0 areas, skipped 3 existing."), out);
        assertTrue(out.contains("[to Alice error] Export 'nosuch' was not found or is unreadable."), out);

        // A restart reads the same files with the mod's own loading code.
        AreaRegistry areas = new AreaRegistry(cfg);
        // The new registry reads the same folder independently of the running game, as a restart
        // would.
        areas.load();
        assertEquals("[castle, market, spawn]", areas.ids().stream().sorted().toList().toString());
        assertEquals("(0, 63, 0) -> (10, 70, 10)", areas.get("spawn").getBox().describe());
        PlayerDataStore players = new PlayerDataStore(cfg);
        players.load();
        // Bob's visit to spawn comes from standing at 5,64,5 before he left.
        UUID bob = players.findByName("Bob");
        assertEquals(1, players.visits(bob, "spawn"));
        // Alice's mute was saved even though she only toggled it with /area mute.
        assertTrue(players.get(players.findByName("Alice")).muted);
        assertTrue(Files.readString(cfg.resolve("audit.log")).contains("[ENTER] spawn: Bob entered (visit 1)"));
    }

    @Test
    @Order(3)
    void brokenAreasFileFallsBackToTheNewestReadableBackup() throws Exception {
        // The one backup so far was taken at the first save after the legacy import: castle only.
        Path backups = cfg.resolve("backups");
        // This file name sorts as the newest backup but does not parse, so loading has to go past
        // it to the next readable one.
        Files.writeString(backups.resolve("areas-9999999999999.json"), "{ not json");
        Files.writeString(cfg.resolve("areas.json"), "{ broken");
        String out = game.run("/apsareas reload", "/apsareas list");
        assertTrue(out.contains("  - castle "), out);
        assertFalse(out.contains("  - spawn "), out);
        // The unreadable areas.json is kept aside with its contents unchanged.
        assertTrue(Files.readString(cfg.resolve("areas.json.broken")).contains("broken"));
        // The restored backup is written back as the live areas.json.
        assertTrue(Files.readString(cfg.resolve("areas.json")).contains("\"castle\""));
    }

    @Test
    @Order(4)
    void areasAndConfigEditedOnDiskAreHotReloaded() throws Exception {
        edit(cfg.resolve("areas.json"), "\"castle\"", "\"fort\"");
        edit(cfg.resolve("config.json"), "Pos 1 set to {pos}", "Corner A: {pos}");
        // The ticks give the game time to notice both edited files before the list and the corner
        // click are run.
        String out = game.run("as Alice", "tick 100", "/apsareas list", "left 1 64 1");
        assertTrue(out.contains("  - fort (200, 60, 200)"), out);
        assertTrue(out.contains("[to Alice] Corner A: 1, 64, 1"), out);
    }

    @Test
    @Order(5)
    void perWorldStorageIsUsedFromServerStart() throws Exception {
        // Per-world storage is chosen from server start, so the host is stopped and started again
        // after the edit is picked up.
        edit(cfg.resolve("config.json"), "\"perWorld\": false", "\"perWorld\": true");
        game.run("tick 100");
        game.server().hostStop();
        game.server().hostStart();
        String out = game.run("join Alice", "/apsareas list", "/apsareas wand", "left 0 63 0", "right 4 66 4",
                "/apsareas create worldarea");
        // The per-world store under world/apsareas starts out empty, so none of the earlier areas
        // appear.
        assertTrue(out.contains("No areas defined."), out);
        assertTrue(out.contains("Area 'worldarea' created."), out);
        assertTrue(Files.readString(dir.resolve("world/apsareas/areas.json")).contains("\"worldarea\""));
        // The config-folder areas.json is not written to once per-world storage is active.
        assertFalse(Files.readString(cfg.resolve("areas.json")).contains("\"worldarea\""));
    }
}
