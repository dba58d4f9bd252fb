package diax.apsareas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 12 / issue 5: the HUD badge follows the area the client's player stands in; /area hud hides it. */
class HudJobTest {
    @TempDir
    Path dir;

    /** The frame pixel in the middle of the badge, 15 GUI pixels from the top. */
    static int badgePixel() {
        return class_310.method_1551().renderFrame().getRGB(class_310.WIDTH, 30);
    }

    @Test
    void badgeShowsTheAreaAndAreaHudHidesIt() {
        Game game = Game.start(dir);
        game.run("join Alice client", "op Alice 4", "/apsareas wand", "left 0 60 0", "right 20 80 20",
                "/apsareas create spawn", "move 50 65 50", "tick 10");
        int world = badgePixel();
        String out = game.run("move 10 65 10", "tick 10");
        assertTrue(out.contains("[to Alice payload] HudPayload[areaName=spawn]"), out);
        assertNotEquals(world, badgePixel());
        out = game.run("/area hud", "move 50 65 50", "tick 10", "move 10 65 10", "tick 10");
        assertTrue(out.contains("HudPayload[areaName=]") && !out.contains("areaName=spawn"), out);
        assertEquals(world, badgePixel());
        assertFalse(game.run("/area hud", "tick 2").contains("areaName=spawn"));
    }
}
