/*
 * One game run that tests the /area player commands for Bob, who has the client and no operator
 * level. Alice sets up two areas marked as public waypoints, gives shop an enter message and turns
 * off teleport for shop. Bob lists the areas, hits unknown-area errors, teleports into shop, asks
 * where he is, is refused a teleport out of shop, mutes messages, hides the HUD, then walks out
 * and back in. His visit count is checked at the end.
 */
package diax.apsareas;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerCommandJobTest {

    @TempDir
    static Path dir;

    @Test
    void playerListsFindsGoesToWaypointsAndTogglesMuteAndHud() {
        Game game = Game.start(dir);
        // Bob first stands at 50,64,50, outside both areas, so the list shows 0 visits. Shop's
        // disabled teleport is what refuses "/area go spawn" while he stands in shop.
        String out = game.run("join Alice", "op Alice 4", "/apsareas wand", "left 0 63 0", "right 10 70 10",
                "/apsareas create spawn", "left 100 63 100", "right 110 70 110", "/apsareas create shop",
                "/apsareas prop shop set publicWaypoint true", "/apsareas prop spawn set publicWaypoint true",
                "/apsareas message shop enter Welcome to the shop", "/apsareas prop shop set tpaAllowed false",
                "join Bob client", "move 50 64 50", "tick 3", "/area list", "/area info nope", "/area go nope",
                "/area go shop", "tick 3", "/area where", "/area go spawn", "/area mute", "/area hud",
                "move 50 64 50", "tick 6", "move 105 64 105", "tick 6", "/area info shop");
        assertTrue(out.contains("[to Bob] - shop [waypoint] (0 visits)"), out);
        assertTrue(out.contains("[to Bob error] Unknown area."), out);
        assertTrue(out.contains("[to Bob error] That waypoint does not exist."), out);
        assertTrue(out.contains("[to Bob] Teleported to 'shop'."), out);
        assertTrue(out.contains("[to Bob] shop"), out);
        assertTrue(out.contains("[to Bob error] You cannot teleport from your current area."), out);
        assertTrue(out.contains("[to Bob] Area messages muted.") && out.contains("[to Bob] Area HUD hidden."), out);
        // Welcome and the HUD name come once only: after mute and hud off, re-entry shows neither.
        assertTrue(out.indexOf("[to Bob] Welcome to the shop") == out.lastIndexOf("[to Bob] Welcome to the shop"), out);
        assertTrue(out.indexOf("HudPayload[areaName=shop]") == out.lastIndexOf("HudPayload[areaName=shop]"), out);
        // The two visits are the teleport into shop and the later walk back to 105,64,105.
        assertTrue(out.contains("[to Bob] Your visits: 2, total: 2"), out);
    }
}
