/*
 * Drives one scripted game through enter, exit, block and teleport rules, checking chat, effect,
 * teleport and permission output after each step. Alice, an operator, builds three areas: spawn
 * (0..10, 63..70, 0..10), vault (20..30 on x, 0..10 on z) and closed (40..45, 0..5), then sets
 * their properties. Bob then walks in and out of them. Listeners on AreaEvents log every event in
 * order, and the list is checked near the end. Game state carries over from one run call to the
 * next, so each step depends on where Bob stood after the one before.
 */
package diax.apsareas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.host.StandInLuckPerms;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 7: entering and leaving areas, run through the start. */
class TrackerJobTest {

    @TempDir
    Path dir;

    @Test
    void playersEnterLeaveAreBlockedKeyedEjectedAndTpaGuarded() throws Exception {
        // The config has to exist before Game.start reads it, and it names the permission node
        // that the StandInLuckPerms checks below look for.
        Files.createDirectories(dir.resolve("config/apsareas"));
        Files.writeString(dir.resolve("config/apsareas/config.json"),
                "{\"integrations\": {\"luckPermsTpaPermission\": \"huskhomes.tpa\"}}");
        Game game = Game.start(dir);
        List<String> events = new ArrayList<>();
        AreaEvents.ENTER.register((p, a) -> events.add("enter " + a.getId()));
        AreaEvents.EXIT.register((p, a) -> events.add("exit " + a.getId()));
        AreaEvents.BLOCKED.register((p, a) -> events.add("blocked " + a.getId()));
        // Only the area with id "closed" is vetoed; the closed area has no lock, so this veto
        // alone blocks Bob there later.
        AreaEvents.ALLOW_ENTER.register((p, a) -> !a.getId().equals("closed"));
        // Alice stands at 50 64 50, outside every area. Bob joins at -5 64 5, just west of spawn,
        // and the tick lets the tracker record him as outside before he enters.
        game.run("join Alice", "op Alice 4", "/apsareas wand", "move 50 64 50",
                "left 0 63 0", "right 10 70 10", "/apsareas create spawn",
                "left 20 63 0", "right 30 70 10", "/apsareas create vault",
                "left 40 63 0", "right 45 70 5", "/apsareas create closed",
                "/apsareas prop spawn set enterMessage Hello {player} (visit {visits})",
                "/apsareas prop spawn set exitMessage Bye {player}",
                "/apsareas prop spawn set effects minecraft:speed 1",
                "/apsareas prop spawn set enterCommands apsareas keys list {player}",
                "/apsareas cooldown spawn 400", "/apsareas set spawn tpa false",
                "/apsareas set vault locked true", "/apsareas set vault blockentry true",
                "/apsareas prop vault set alertStaff true", "/apsareas prop vault set displayMode BOSSBAR",
                "/apsareas prop vault set enterMessage Vault", "/apsareas prop vault set maxStaySeconds 2",
                "join Bob", "move -5 64 5", "tick 5");
        // method_5667 on this player object gives the key under which StandInLuckPerms stores
        // Bob's nodes.
        class_3222 bob = game.server().hostPlayer("Bob");

        String out = game.run("move 5 64 5", "tick 5");
        // 5 64 5 lies inside spawn. {player} and {visits} are filled in, and "Bob: none" is the
        // output of the enter command "apsareas keys list Bob".
        assertTrue(out.contains("[to Bob] Hello Bob (visit 1)"), out);
        assertTrue(out.contains("[to Bob] Bob: none"), out);
        assertTrue(out.contains("[to Bob effect] +minecraft:speed 1"), out);
        // Spawn has tpa set to false, so entering it sets the configured node to false.
        assertEquals(Map.of("huskhomes.tpa", false), StandInLuckPerms.nodes(bob.method_5667()));
        // The id is given in upper case here, so the test expects the area lookup to ignore case.
        assertTrue(ApsAreasApi.isInArea(bob, "SPAWN") && ApsAreasApi.isInRestrictedTpaArea(bob));

        // Leaving: exit message, effect removed, node cleared; coming back inside the cooldown
        // shows the message with the new visit count but runs no commands.
        out = game.run("move -5 64 5", "tick 5", "move 5 64 5", "tick 5", "move -5 64 5", "tick 5");
        // These messages come from the first exit and from the re-entry in the run above.
        assertTrue(out.contains("[to Bob] Bye Bob") && out.contains("[to Bob effect] -minecraft:speed"), out);
        assertTrue(out.contains("[to Bob] Hello Bob (visit 2)") && !out.contains("Bob: none"), out);
        // Leaving removes the node entirely rather than setting it back to true.
        assertEquals(Map.of(), StandInLuckPerms.nodes(bob.method_5667()));

        // Locked vault: blocked message, staff alert, teleport back to the last safe spot.
        out = game.run("move 22 64 5", "tick 5");
        // 22 64 5 is inside vault. The spot Bob is sent back to, -5 64 5, is where he stood before
        // the move.
        assertTrue(out.contains("[to Bob] You cannot use this area because it is locked"), out);
        // Alice sees this alert because vault has alertStaff set and she is an operator.
        assertTrue(out.contains("[to Alice] [APS] Bob was denied entry to vault (locked) [click to go]"), out);
        assertTrue(out.contains("[to Bob teleport] minecraft:overworld -5.00 64.00 5.00"), out);

        // With a timed key he gets in; the stay limit then sends him back to where he stood
        // before entering.
        out = game.run("as Alice", "/apsareas keys give Bob nowhere", "/apsareas keys give Bob vault 60",
                "as Bob", "tick 5", "move 22 64 5", "tick 5");
        // A key for an unknown area is refused, but the command run goes on to the next one.
        assertTrue(out.contains("[to Alice error] Area 'nowhere' does not exist."), out);
        // displayMode BOSSBAR turns the enter message into a boss bar.
        assertTrue(out.contains("[to Bob bossbar] show Vault"), out);
        // With maxStaySeconds 2, 40 ticks (2 seconds at Minecraft's usual 20 per second) let the
        // warning and then the ejection happen.
        out = game.run("tick 40");
        assertTrue(out.contains("[to Bob actionbar] You must leave 'vault' in 1s"), out);
        assertTrue(out.contains("[to Bob teleport] minecraft:overworld -5.00 64.00 5.00"), out);

        // Revoked key: denied again; an area vetoed by ALLOW_ENTER is denied too.
        out = game.run("as Alice", "/apsareas keys revoke Bob vault", "/apsareas keys list Bob",
                "as Bob", "move 42 64 2", "tick 5");
        assertTrue(out.contains("[to Alice] Bob: none"), out);
        // No "exit vault" sits between the key entry and "blocked closed", so the stay-limit
        // teleport is expected to fire no EXIT event here. Only the first seven events are pinned.
        assertEquals(List.of("enter spawn", "exit spawn", "enter spawn", "exit spawn", "blocked vault",
                "enter vault", "blocked closed"), events.subList(0, 7), events.toString());

        // Leaving the server inside a TPA-restricted area clears the node.
        game.run("move 5 64 5", "tick 5", "leave Bob");
        // Bob was inside spawn when he left, so leaving the server must clear the false node.
        assertEquals(Map.of(), StandInLuckPerms.nodes(bob.method_5667()));

        // A teleporter with a delay counts down, sends the player on, and cancels when he moves.
        out = game.run("as Alice", "left 60 63 0", "right 65 70 5", "/apsareas create portal",
                "/apsareas prop portal set teleporter true", "/apsareas prop portal set tpX 100",
                "/apsareas prop portal set tpY 64", "/apsareas prop portal set tpZ 100",
                "/apsareas prop portal set tpDelaySeconds 1", "move 62 64 2", "tick 40");
        // 62 64 2 is inside portal (60..65, 0..5), and the one-second delay counts down before the
        // teleport.
        assertTrue(out.contains("[to Alice actionbar] Teleporting in 1s..."), out);
        assertTrue(out.contains("[to Alice teleport] minecraft:overworld 100.00 64.00 100.00"), out);
        // Alice is back at 100 64 100, so this move enters portal again. Moving to 64 64 4 stays
        // inside portal but still counts as moving, which cancels the countdown.
        out = game.run("move 62 64 2", "tick 10", "move 64 64 4", "tick 20");
        assertTrue(out.contains("[to Alice actionbar] Teleport cancelled because you moved."), out);
        assertTrue(!out.contains("[to Alice teleport]"), out);
    }
}
