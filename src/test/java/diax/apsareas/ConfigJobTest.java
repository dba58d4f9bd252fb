/*
 * Covers config.json: the defaults written at start, edits made through the settings screen, hand
 * edits followed by reload and validate, and a malformed file. Both tests share one game and one
 * config file. The second test changes permission levels and checks who can view and who can
 * manage afterwards.
 */
package diax.apsareas;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 11: config.json defaults, validation, ConfigEditor through the settings screen, permission levels. */
class ConfigJobTest {

    @TempDir
    static Path dir;
    static Game game;
    static Path file;

    @BeforeAll
    static void start() {
        game = Game.start(dir);
        file = dir.resolve("config/apsareas/config.json");
        // Alice has the client and level 4. Bob has no client and level 2, which the test below
        // uses to check the viewer level.
        game.run("join Alice client", "op Alice 4", "join Bob", "op Bob 2");
    }

    static JsonObject config() throws Exception {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    @Test
    void settingsScreenEditsConfigThroughConfigEditor() throws Exception {
        // The value 5 comes from the file written at start, which shows the defaults were saved to
        // disk.
        assertTrue(config().getAsJsonObject("general").get("checkIntervalTicks").getAsInt() == 5);
        // The first Apply saves 20 and the Visualizer toggle. The field is then cleared with two
        // backspaces and "x" is applied, and the assertions show the file still holds 20, so the
        // bad value is not saved.
        game.run("as Alice", "/apsareas menu", "gui button Settings", "gui button checkInterval",
                "gui key backspace", "gui type 20", "gui button Visualizer", "gui button Apply",
                "gui button checkInterval", "gui key backspace", "gui key backspace", "gui type x", "gui button Apply");
        JsonObject cfg = config();
        assertTrue(cfg.getAsJsonObject("general").get("checkIntervalTicks").getAsInt() == 20, cfg.toString());
        assertTrue(!cfg.getAsJsonObject("visualizer").get("enabled").getAsBoolean(), cfg.toString());
    }

    @Test
    void editedLevelsDecideWhoViewsAndManagesAndValidateReportsBadIds() throws Exception {
        // Before the edit Bob's level 2 does not reach /apsareas, so the command is unknown to
        // him; this is asserted below.
        String before = game.run("as Bob", "/apsareas list");
        JsonObject cfg = config();
        cfg.getAsJsonObject("commands").addProperty("viewerPermissionLevel", 2);
        // A level of 7 is outside the accepted range, and the check below finds the file holding 4
        // again.
        cfg.getAsJsonObject("commands").addProperty("adminPermissionLevel", 7);
        cfg.getAsJsonObject("wands").addProperty("mainItem", "minecraft:nope");
        Files.writeString(file, cfg.toString());
        // Position 9 in "apsareas wand" is where "wand" begins, so Bob may now list areas but is
        // still refused the manager command.
        String out = game.run("as Alice", "/apsareas reload", "/apsareas validate", "as Bob", "/apsareas list", "/apsareas wand");
        assertTrue(before.contains("[to Bob error] Unknown command at position 0"), before);
        assertTrue(out.contains("[to Bob commands] command tree [apsareas, area]"), out);
        assertTrue(out.contains("[to Alice] wands.mainItem: unknown item 'minecraft:nope'."), out);
        assertTrue(out.contains("[to Bob] No areas defined."), out);
        assertTrue(out.contains("[to Bob error] Incorrect argument for command at position 9"), out);
        assertTrue(config().getAsJsonObject("commands").get("adminPermissionLevel").getAsInt() == 4);

        // Unparsable JSON is moved aside as config.json.broken. After the reload validate reports
        // a valid config and Bob loses /apsareas again.
        Files.writeString(file, "{ broken");
        out = game.run("as Alice", "/apsareas reload", "/apsareas validate", "as Bob", "/apsareas list");
        assertTrue(Files.exists(file.resolveSibling("config.json.broken")));
        assertTrue(out.contains("[to Alice] Configuration is valid."), out);
        assertTrue(out.contains("[to Bob error] Unknown command at position 0"), out);
    }
}
