/*
 * Tests the client-side area manager screen, which opens for a player who joined with the client.
 * The "gui" lines press buttons by label, type text and press keys on that screen. The four
 * ordered tests share one game, one run folder and the screen that is left open, so each test
 * begins in the view the previous one ended in. Checks read the open screen's snapshot through
 * reflection and read areas.json to see what the server actually stored.
 */
package diax.apsareas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import diax.apsareas.client.screen.AreaManagerScreen;
import diax.apsareas.network.MenuSnapshot;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;

import net.minecraft.class_310;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** Issue 5 and job 12: the client area manager screen driven through the start. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientScreenJobTest {
    @TempDir
    static Path dir;
    /**
     * Shared by all ordered tests, so permission levels and the open screen carry over from one
     * test to the next.
     */
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        // Viewers need level 2, managers 4, so a player can be dropped to view-only.
        Files.createDirectories(dir.resolve("config/apsareas"));
        // The file is written before the game starts, so the first config load already uses this
        // viewer level.
        Files.writeString(dir.resolve("config/apsareas/config.json"), "{\"commands\":{\"viewerPermissionLevel\":2}}");
        game = Game.start(dir);
        // Alice joins last and becomes the acting player. The second corner pair is not turned
        // into an area here, so it remains her current wand selection.
        game.run("join Bob", "op Bob 4", "join Alice client", "op Alice 4", "/apsareas wand",
                "left 0 60 0", "right 20 80 20", "/apsareas create spawn", "left 100 60 100", "right 120 80 130");
    }

    /** The snapshot the open screen shows. */
    static MenuSnapshot shown() throws Exception {
        // Reads the private "state" field from the client's current screen. If that screen is not
        // an AreaManagerScreen, Field.get throws IllegalArgumentException.
        Field state = AreaManagerScreen.class.getDeclaredField("state");
        state.setAccessible(true);
        return (MenuSnapshot) state.get(class_310.method_1551().field_1755);
    }

    /**
     * Scans the "areas" array of the saved file and returns the entry whose id matches, or null
     * when there is none; test 1 relies on null to prove a deletion.
     */
    static JsonObject area(String id) throws Exception {
        for (JsonElement area : JsonParser.parseString(Files.readString(dir.resolve("config/apsareas/areas.json")))
                .getAsJsonObject().getAsJsonArray("areas")) {
            if (area.getAsJsonObject().get("id").getAsString().equals(id)) {
                return area.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    @Order(1)
    void managerCreatesEditsAndDeletesAnAreaFromTheScreen() throws Exception {
        // "gui list" prints one "[client]" line for each entry in the screen's list.
        assertTrue(game.run("/apsareas menu", "gui list").contains("[client] spawn"));
        game.run("gui button New area", "gui button newId", "gui type market", "gui button Create");
        assertEquals("Area 'market' created.", shown().notice);
        game.run("gui button Locked", "gui button cooldown", "gui key backspace", "gui type 40", "gui button Save");
        assertTrue(area("market").get("locked").getAsBoolean());
        assertEquals(40, area("market").get("cooldownTicks").getAsInt());
        game.run("gui shot " + dir.resolve("detail.png"));
        BufferedImage shot = ImageIO.read(dir.resolve("detail.png").toFile());
        assertEquals(960, shot.getWidth());
        // The group field is on the Advanced view's next page, and Enter submits it the same way
        // Save does.
        game.run("gui button Advanced", "gui button Next", "gui button prop:group", "gui type shops", "gui key enter");
        assertEquals("shops", area("market").get("group").getAsString());
        // Discard leaves the detail view without keeping any pending edit. Delete has to be
        // pressed again under its "Confirm?" label before the area is removed and the view returns
        // to the list.
        game.run("gui button Back", "gui button Discard", "gui button Delete", "gui button Confirm?");
        assertEquals(null, area("market"));
        assertEquals("list", shown().view);
    }

    @Test
    @Order(2)
    void badValuesAnswerWithAnErrorAndChangeNothing() throws Exception {
        game.run("gui button spawn", "gui button cooldown", "gui type x", "gui button Save");
        // Passing the notice as the failure message shows the screen's text whenever no error is
        // flagged.
        assertTrue(shown().error, shown().notice);
        // A cooldown of 0 proves the typed "x" was never stored.
        assertEquals(0, area("spawn").get("cooldownTicks").getAsInt());
        game.run("gui button Back", "gui button Discard");
        // Commands that are only separators preview as empty instead of failing the frame.
        String out = game.run("gui button New area", "gui button newCommands", "gui type ;;", "gui shot " + dir.resolve("sep.png"));
        assertFalse(out.contains("[start]"), out);
        game.run("gui button Back");
    }

    @Test
    @Order(3)
    void viewerSeesTheListOnlyAndEditsAreRefused() throws Exception {
        // Alice is dropped to level 2 while the detail screen is still open, so the Locked press
        // reaches the server without manage rights.
        String out = game.run("gui button spawn", "op Alice 2", "gui button Locked");
        assertTrue(shown().error);
        assertFalse(area("spawn").get("locked").getAsBoolean(), out);
        // Refresh fetches a new snapshot from the server, which now reports canManage as false and
        // drops the New area entry.
        out = game.run("gui button Back", "gui button Refresh", "gui list");
        assertFalse(shown().canManage);
        assertTrue(out.contains("[client] spawn") && !out.contains("[client] New area"), out);
        // Without view rights the server sends nothing back, not even the area list.
        assertFalse(game.run("op Alice 0", "gui button Refresh").contains("[to Alice payload]"));
    }

    @Test
    @Order(4)
    void playerWithoutTheClientGetsTheChestMenu() {
        // Bob joined without the client, so the same menu command opens the chest menu for him.
        assertTrue(game.run("as Bob", "/apsareas menu").contains("[to Bob screen #1] open \"APS Areas - Main Menu"));
    }
}
