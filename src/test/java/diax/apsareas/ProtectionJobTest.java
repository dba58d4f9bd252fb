/*
 * Checks area protection flags. Spawn covers (0, 63, 0) -> (10, 70, 10) with breaking, placing,
 * containers, PvP and hostile mobs all disabled. Bob stands inside and tries each action while
 * Alice, an operator, also stands inside. He then repeats them from outside. Last, Alice is
 * refused the same way until she turns bypass on, after which her break, chest use and attack all
 * succeed.
 */
package diax.apsareas;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 6: an area's protection flags, run through the start. */
class ProtectionJobTest {

    @TempDir
    static Path dir;

    @Test
    void flaggedAreaRefusesPlayersLetsBypassingOperatorThroughAndLeavesOutsideAlone() {
        Game game = Game.start(dir);
        // The stone at 5,64,5 and the chest at 6,64,6 lie inside the area; the stone at 50,64,50
        // lies outside as a control. Alice stands inside so she is the target of Bob's attack.
        game.run("join Alice", "op Alice 4", "/apsareas wand", "left 0 63 0", "right 10 70 10",
                "/apsareas create spawn", "/apsareas prop spawn set allowBreak false",
                "/apsareas prop spawn set allowPlace false", "/apsareas prop spawn set allowContainers false",
                "/apsareas prop spawn set allowPvp false", "/apsareas prop spawn set allowHostileMobs false",
                "block minecraft:stone 5 64 5", "block minecraft:chest 6 64 6", "block minecraft:stone 50 64 50",
                "move 5 65 5", "join Bob", "move 4 64 4");

        String out = game.run("break 5 64 5", "hold minecraft:stone", "place minecraft:stone 5 64 5",
                "right 6 64 6", "attack Alice 2", "spawn minecraft:zombie 3 64 3", "spawn minecraft:zombie 30 64 30",
                "tick 2");
        assertTrue(out.contains("[start] broken: false") && out.contains("[start] hit: false"), out);
        // Splitting with limit -1 gives one piece more than the number of matches, so 5 means four
        // refusals: break, place, chest and attack. The zombie spawns add no message.
        assertTrue(out.split("\\[to Bob actionbar] You cannot do that in this area\\.", -1).length == 5, out);
        assertFalse(out.contains("[to Bob screen"), out);
        // Zombie #3 spawned inside is removed; #4 at 30,64,30 is outside and stays.
        assertTrue(out.contains("removed minecraft:zombie #3") && !out.contains("removed minecraft:zombie #4"), out);

        // Outside the area nothing is refused, but a player outside may not hit one inside.
        out = game.run("move 50 65 50", "break 50 64 50", "place minecraft:stone 50 63 50", "attack Alice 2");
        assertTrue(out.contains("[start] broken: true") && out.contains("[start] hit: false"), out);
        // Two pieces means a single refusal, which is the attack on Alice, who is still inside.
        assertTrue(out.split("You cannot do that", -1).length == 2, out);

        // The operator is refused too until he turns bypass on.
        out = game.run("as Alice", "break 5 64 5", "/apsareas bypass", "break 5 64 5", "hold minecraft:stone",
                "right 6 64 6", "attack Bob 2");
        assertTrue(out.contains("[to Alice actionbar] You cannot do that in this area."), out);
        assertTrue(out.contains("[start] broken: true") && out.contains("[to Alice screen #1] open"), out);
        // 18.0 after 2.0 damage shows that with bypass Alice's hit on Bob lands.
        assertTrue(out.contains("[to Bob health] 18.0 (hurt for 2.0 by Alice)"), out);
    }
}
