/*
 * Checks the area settings commands end to end: each command's chat reply, what ends up in
 * areas.json, tab completion of property keys and area ids, and the refusal text for bad input.
 * The two areas spawn and market are made once by one operator for all three tests, so edits made
 * in one test remain visible in the others.
 */
package diax.apsareas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2168;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 3: area settings (set, cooldown, prop, commands, message, bulk, props). */
class AreaSettingsJobTest {

    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void start() {
        game = Game.start(dir);
        // spawn covers 0..10 by 63..70 by 0..10 and market has the same shape 100 blocks over; the
        // corners differ in y, so the flat-height raise does not apply.
        game.run("join Alice", "op Alice 4", "/apsareas wand", "left 0 63 0", "right 10 70 10", "/apsareas create spawn",
                "left 100 63 100", "right 110 70 110", "/apsareas create market");
    }

    @Test
    void operatorEditsSettingsAndTheyAreSaved() throws Exception {
        String out = game.run("/apsareas set spawn locked true", "/apsareas cooldown spawn 40",
                "/apsareas prop spawn set group town", "/apsareas prop market set group town",
                "/apsareas prop spawn add exitCommands say bye", "/apsareas prop spawn add exitCommands say later",
                "/apsareas prop spawn remove exitCommands SAY BYE", "/apsareas prop spawn get exitCommands",
                "/apsareas commands spawn enter add say hi {player}", "/apsareas commands market exit set say a ;; say b",
                "/apsareas message spawn enter Welcome!", "/apsareas bulk group town note shared note",
                "/apsareas bulk dimension \"minecraft:overworld\" priority 5", "/apsareas prop market get note",
                "/apsareas props", "/apsareas info spawn");
        assertTrue(out.contains("[to Alice] locked of 'spawn' is now true."), out);
        // Removing "SAY BYE" took out "say bye", so this removal ignores letter case and leaves
        // only "say later".
        assertTrue(out.contains("[to Alice] exitCommands = say later"), out);
        // " ;; " splits the set value into two commands.
        assertTrue(out.contains("[to Alice] Updated exit commands of 'market' (2)."), out);
        // Both areas were put in group town earlier in the same script, so the bulk edit reaches
        // 2.
        assertTrue(out.contains("[to Alice] note updated on 2 areas."), out);
        // The dimension is quoted so the whole name, colon included, is read as one argument.
        assertTrue(out.contains("[to Alice] priority updated on 2 areas."), out);
        assertTrue(out.contains("[to Alice] note = shared note"), out);
        // The props listing shows each key with its type and, for a choice, the allowed values.
        assertTrue(out.contains("[to Alice] shape (choice) [BOX, CYLINDER, SPHERE]"), out);
        assertTrue(out.contains("Cooldown: 40 ticks") && out.contains("locked: true") && out.contains("Enter commands: say hi {player}"), out);
        String json = Files.readString(dir.resolve("config/apsareas/areas.json"));
        assertTrue(json.contains("Welcome!") && json.contains("shared note") && json.contains("say later"), json);
    }

    @Test
    void propertyKeysAreSuggestedWhileTyping() {
        class_2168 alice = game.server().hostPlayer("Alice").method_5671();
        var dispatcher = game.server().method_3734().method_9235();
        // Only one key starts with "cool", so the list holds exactly that entry.
        assertEquals(java.util.List.of("cooldownTicks"),
                dispatcher.getCompletionSuggestions("apsareas prop spawn set cool", alice).join().getList());
        // After a bulk filter and a trailing space, property keys are what gets suggested.
        assertTrue(dispatcher.getCompletionSuggestions("apsareas bulk group town ", alice).join().getList().contains("allowPvp"));
        assertTrue(dispatcher.getCompletionSuggestions("apsareas prop ma", alice).join().getList().contains("market"));
    }

    @Test
    void badInputIsRefusedWithItsMessageAndClearEmpties() {
        String out = game.run("/apsareas set nosuch locked true", "/apsareas cooldown spawn -1",
                "/apsareas prop spawn set nosuchkey 1", "/apsareas prop spawn set priority abc",
                "/apsareas prop spawn set shape cone", "/apsareas prop spawn add group x",
                "/apsareas prop spawn remove effects none", "/apsareas bulk color town note x",
                "/apsareas bulk group nogroup note x", "/apsareas message spawn exit Bye",
                "/apsareas message spawn exit clear", "/apsareas prop spawn get exitMessage",
                "/apsareas commands spawn enter clear", "/apsareas prop spawn get enterCommands");
        assertTrue(out.contains("[to Alice error] Area 'nosuch' does not exist."), out);
        // The negative cooldown is refused by the integer argument's minimum of 0 before the
        // command runs, so the reply is the parser's own message.
        assertTrue(out.contains("[to Alice error] Integer must not be less than 0, found -1"), out);
        assertTrue(out.contains("[to Alice error] Unknown property 'nosuchkey'."), out);
        assertTrue(out.contains("[to Alice error] Value must be a whole number."), out);
        assertTrue(out.contains("[to Alice error] Value must be one of [BOX, CYLINDER, SPHERE]."), out);
        assertTrue(out.contains("[to Alice error] 'group' is not a list property."), out);
        assertTrue(out.contains("[to Alice error] 'none' is not in effects."), out);
        assertTrue(out.contains("[to Alice error] Use 'group' or 'dimension'."), out);
        // nogroup matches no area, which gives the combined no-match reply.
        assertTrue(out.contains("[to Alice error] No area matched or the value was invalid."), out);
        // After clear the value is empty, so the reply line ends right after "= " with either kind
        // of line ending.
        assertTrue(out.contains("[to Alice] exitMessage = \n") || out.contains("[to Alice] exitMessage = \r\n"), out);
        assertTrue(out.contains("[to Alice] enterCommands = \n") || out.contains("[to Alice] enterCommands = \r\n"), out);
    }
}
