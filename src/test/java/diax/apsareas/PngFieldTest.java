/*
 * Checks typing into the area manager screen: typed keys reach the search field only while it is
 * focused, the list filters with every character, and deleting the text restores the full list.
 */
package diax.apsareas;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 8: typing into the screen's text fields. */
class PngFieldTest {
    @TempDir
    Path dir;

    @Test
    void searchFieldFiltersAsYouTypeAndTakesOnlyFocusedInput() {
        Game game = Game.start(dir);
        game.run("join Alice client", "op Alice 4", "/apsareas wand", "left 0 60 0", "right 20 80 20",
                "/apsareas create spawn", "left 100 60 100", "right 120 80 130", "/apsareas create market", "/apsareas menu");
        // No field has focus yet, so the typed text is reported as not taken.
        assertTrue(game.run("gui type mar").contains("[client] not taken"));
        String out = game.run("gui button search", "gui type mar", "gui list");
        assertTrue(out.contains("[client] market") && !out.contains("[client] spawn"), out);
        // Three backspaces remove the three typed letters, and both areas show again.
        out = game.run("gui key backspace", "gui key backspace", "gui key backspace", "gui list");
        assertTrue(out.contains("[client] market") && out.contains("[client] spawn"), out);
    }
}
