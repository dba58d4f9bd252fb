/*
 * Drives the chest-menu area editor for a player without the client, using only inventory-slot
 * clicks and chat answers to its prompts. Alice selects two corners with the wand, creates spawn,
 * and edits it from the menu. The output must show the menu titles, a flag toggled to true, a
 * rejected cooldown answer, a cancelled prompt, an updated enter message, and a second area that
 * is created and then deleted by two clicks on the same slot. No chat line may ever be shown in
 * Alice's name.
 */
package diax.apsareas;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChestMenuJobTest {

    @TempDir
    static Path dir;

    @Test
    void chestMenuEditsAreasThroughClicksAndChatPrompts() {
        Game game = Game.start(dir);
        // Joining makes Bob the acting player, so "as Alice" switches the later lines back to her.
        // The second delete flow uses two "click 35" lines because the first click only arms the
        // button.
        String out = game.run("join Alice", "op Alice 4", "/apsareas wand", "left 0 63 0", "right 10 70 10",
                "/apsareas create spawn", "join Bob", "as Alice", "/apsareas menu", "click 0", "click 10",
                "click 14", "say abc", "click 21", "say cancel", "/apsareas menu", "click 0", "click 21",
                "say Hi there", "left 200 63 200", "right 210 70 210", "/apsareas menu", "click 46",
                "say market hall", "say say hi;;say there", "click 35", "click 35", "/apsareas info spawn");
        assertTrue(out.contains("[to Alice screen #1] open \"APS Areas - Main Menu (1/1)\""), out);
        assertTrue(out.contains("open \"Editing: spawn\""), out);
        assertTrue(out.contains("[to Alice] locked of 'spawn' is now true."), out);
        assertTrue(out.contains("[to Alice] Cooldown must be a whole number."), out);
        assertTrue(out.contains("[to Alice] Action cancelled."), out);
        assertTrue(out.contains("[to Alice] enterMessage of 'spawn' updated."), out);
        assertTrue(out.contains("[to Alice] Area 'market' created."), out);
        assertTrue(out.contains("[to Alice] Area 'market' deleted."), out);
        // Each "say" line answers an open prompt, so the menu consumes it and nothing is broadcast
        // as an "<Alice>" chat line.
        assertFalse(out.contains("<Alice>"), out);
        // A flag toggle disarms the delete button, so the next click only arms it again.
        out = game.run("/apsareas menu", "click 0", "click 35", "click 10", "click 35", "/apsareas info spawn");
        assertFalse(out.contains("Area 'spawn' deleted."), out);
    }
}
