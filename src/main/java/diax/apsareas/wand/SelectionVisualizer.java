/*
 * Renders particle previews at the end of each server tick, where tick runs two independent
 * timers. One timer outlines every enabled area with its border turned on, for the players near it
 * in that area's world. The other, for each online player holding a wand and passing the manage
 * check, draws that player's area and subsection selections and, if configured, nearby existing
 * areas with their subsections. All drawing ends in edge, which spaces single particles along a
 * line. Every particle id goes through resolve, whose cache clearCache empties on reload.
 */
package diax.apsareas.wand;

import diax.apsareas.ApsAreasMod;
import diax.apsareas.area.Area;
import diax.apsareas.area.AreaBox;
import diax.apsareas.area.Permissions;
import diax.apsareas.config.ApsConfig;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Draws wand selections, nearby areas and area borders with particles, so the
 * shape of a region can be seen while working on it.
 */
public final class SelectionVisualizer {

    /**
     * Maps a configured particle id to its effect. A null value records an id that failed to
     * resolve, so that id is not looked up or logged again.
     */
    private static final Map<String, class_2394> CACHE = new HashMap<>();
    /**
     * Tick counter for wand previews, shared by all players and reset to 0 each time previews are
     * drawn.
     */
    private static int counter;
    /**
     * Separate tick counter for area borders, so borders and previews can run at different rates.
     */
    private static int borderCounter;

    private SelectionVisualizer() {}

    /**
     * Each call adds another tick listener, and because the counters are static they would then
     * advance more than once per tick.
     */
    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(SelectionVisualizer::tick);
    }

    /** Called on reload so a changed particle id takes effect. */
    public static void clearCache() {
        // Every entry, including cached failures, is resolved afresh on its next use.
        CACHE.clear();
    }

    private static void tick(MinecraftServer server) {
        ApsConfig.Visualizer cfg = ApsAreasMod.config().visualizer;
        // While disabled neither counter advances, so timing resumes from the stored counts once
        // the visualizer is enabled again.
        if (!cfg.enabled) {
            return;
        }

        // Area borders: drawn from the world each area belongs to, visible to every
        // player in range regardless of which wand they carry.
        if (++borderCounter >= Math.max(1, cfg.borderIntervalTicks)) {
            borderCounter = 0;
            renderBorders(server, cfg);
        }

        // Wand previews: per player, only while actually holding a wand.
        if (++counter < cfg.intervalTicks) {
            return;
        }
        counter = 0;
        for (class_3222 player : server.method_3760().method_14571()) {
            // Only a wand held in the main hand turns previews on. Which wand it is does not
            // matter, since render draws both wand types.
            if (WandItems.typeOf(player.method_6047()) == null) {
                continue;
            }
            if (!Permissions.canManage(player)) {
                continue;
            }
            render(player, cfg);
        }
    }

    /**
     * Outline every enabled area that has its border turned on, for the players in
     * its world that are within the border view distance.
     */
    private static void renderBorders(MinecraftServer server, ApsConfig.Visualizer cfg) {
        // The border effect is resolved once per pass; an id that fails to resolve skips every
        // border.
        class_2394 effect = resolve(cfg.borderParticle);
        if (effect == null) {
            return;
        }
        // Squared so it can be compared directly with squared distances: a view distance of 64
        // gives 4096.
        double rangeSquared = (double) cfg.borderViewDistance * cfg.borderViewDistance;

        for (Area area : ApsAreasMod.areas().all()) {
            if (!area.isShowBorder() || !area.isEnabled()) {
                continue;
            }
            // Areas whose dimension has no world on this server are skipped.
            class_3218 world = server.method_3847(area.getDimensionKey());
            if (world == null) {
                continue;
            }
            // Only players in the area's own world are considered, so the distance to its box is
            // measured in matching coordinates.
            for (class_3222 player : world.method_18456()) {
                if (area.getBox().distanceSquaredTo(player.method_23317(), player.method_23318(), player.method_23321()) > rangeSquared) {
                    continue;
                }
                drawBorder(world, player, effect, area.getBox(), cfg);
            }
        }
    }

    /** Outline a single area border: the horizontal edges of its bottom and top faces. */
    private static void drawBorder(class_3218 world, class_3222 player, class_2394 effect,
                                   AreaBox box, ApsConfig.Visualizer cfg) {
        double x1 = box.minX();
        double y1 = box.minY();
        double z1 = box.minZ();
        // Adding 1 moves the far corner to the outer face of the last block, so the outline wraps
        // whole blocks: an area from x 0 to 9 spans 10 units.
        double x2 = box.maxX() + 1.0;
        double y2 = box.maxY() + 1.0;
        double z2 = box.maxZ() + 1.0;
        // This is the length of all twelve edges, used for the point budget even though only eight
        // edges are drawn. A 10 × 5 × 20 box gives 4 × 35 = 140.
        double length = 4 * ((x2 - x1) + (y2 - y1) + (z2 - z1));
        // The configured spacing is widened when needed to fit the budget. 140 over a budget of 70
        // gives 2.0, which wins over a spacing of 0.5. Math.max(1, ...) covers a budget of 0 or
        // less.
        double spacing = Math.max(cfg.spacing, length / Math.max(1, cfg.borderMaxPoints));

        // The first four edges lie on the bottom face at y1 and the last four on the top face at
        // y2; no vertical edges are drawn.
        edge(world, player, effect, x1, y1, z1, x2, y1, z1, spacing);
        edge(world, player, effect, x1, y1, z2, x2, y1, z2, spacing);
        edge(world, player, effect, x1, y1, z1, x1, y1, z2, spacing);
        edge(world, player, effect, x2, y1, z1, x2, y1, z2, spacing);
        edge(world, player, effect, x1, y2, z1, x2, y2, z1, spacing);
        edge(world, player, effect, x1, y2, z2, x2, y2, z2, spacing);
        edge(world, player, effect, x1, y2, z1, x1, y2, z2, spacing);
        edge(world, player, effect, x2, y2, z1, x2, y2, z2, spacing);
    }

    private static void render(class_3222 player, ApsConfig.Visualizer cfg) {
        class_3218 world = player.method_51469();
        class_5321<class_1937> dimension = world.method_27983();
        // The flat selection height comes from the general config, not from the visualizer
        // section.
        int flatHeight = ApsAreasMod.config().general.flatSelectionHeight;

        // Both wand types' selections are drawn whichever wand is in hand, each with its own
        // particle.
        drawSelection(world, player, dimension, WandType.AREA, cfg.selectionParticle, cfg, flatHeight);
        drawSelection(world, player, dimension, WandType.SUBSECTION, cfg.subSelectionParticle, cfg, flatHeight);
        if (!cfg.showExistingAreas) {
            return;
        }

        double rangeSquared = (double) cfg.viewDistance * cfg.viewDistance;
        class_2394 areaEffect = resolve(cfg.areaParticle);
        // Either effect may be null, in which case drawBox draws nothing for that kind of box.
        class_2394 subEffect = resolve(cfg.subAreaParticle);

        for (Area area : ApsAreasMod.areas().all()) {
            // Areas are filtered to the player's current dimension before any distance test.
            if (!area.getDimensionKey().equals(dimension)) {
                continue;
            }
            AreaBox box = area.getBox();
            // Only the main box decides visibility; its subsections are drawn whenever it is in
            // range, even if they lie farther out.
            if (box.distanceSquaredTo(player.method_23317(), player.method_23318(), player.method_23321()) > rangeSquared) {
                continue;
            }
            drawBox(world, player, areaEffect, box, cfg);
            for (AreaBox sub : area.getSubsections()) {
                drawBox(world, player, subEffect, sub, cfg);
            }
        }
    }

    /**
     * Draw the selection for a wand type as it stands right now: a marker on each
     * set corner and the outline of the box they span.
     */
    private static void drawSelection(class_3218 world, class_3222 player,
                                      class_5321<class_1937> dimension, WandType type,
                                      String particleId, ApsConfig.Visualizer cfg, int flatHeight) {
        SelectionManager.Selection selection = SelectionManager.get(player.method_5667(), type);
        // Selections made in another dimension are hidden, and a null stored dimension also fails
        // this test.
        if (selection == null || !dimension.equals(selection.dimension())) {
            return;
        }
        class_2338 first = selection.first();
        class_2338 second = selection.second();
        // Nothing is drawn when neither corner is set.
        if (first == null && second == null) {
            return;
        }

        // Always show the individual corner markers.
        if (first != null) {
            // Markers use their own particle ids, resolved on every call; a null result makes
            // marker do nothing.
            marker(world, player, resolve(cfg.pos1Particle), first);
        }
        if (second != null) {
            marker(world, player, resolve(cfg.pos2Particle), second);
        }

        // With only one point set, outline that single block.
        if (first == null) {
            // Copying the set corner into the missing one turns the preview into a single-block
            // box.
            first = second;
        }
        if (second == null) {
            second = first;
        }

        // A complete selection uses the configured flat selection height; a single point uses none.
        AreaBox preview = selection.isComplete()
                ? AreaBox.of(first, second, flatHeight)
                : AreaBox.of(first, second, 0);
        // The wand's own particle outlines the preview; if it fails to resolve, the corner markers
        // are still shown.
        drawBox(world, player, resolve(particleId), preview, cfg);
    }

    private static void marker(class_3218 world, class_3222 player, class_2394 effect, class_2338 pos) {
        // A null effect means the configured marker particle could not be resolved.
        if (effect == null) {
            return;
        }
        // A tight puff just above the corner so the two corners read at a glance.
        world.method_14166(player, effect, true,
                pos.method_10263() + 0.5, pos.method_10264() + 1.1, pos.method_10260() + 0.5,
                3, 0.15, 0.10, 0.15, 0.0);
    }

    private static void drawBox(class_3218 world, class_3222 player, class_2394 effect,
                                AreaBox box, ApsConfig.Visualizer cfg) {
        // A null effect means the id failed to resolve, so nothing is drawn.
        if (effect == null) {
            return;
        }

        // All twelve edges of the box, spaced so the total stays near the point budget.
        double x1 = box.minX();
        double y1 = box.minY();
        double z1 = box.minZ();
        // As in drawBorder, the +1 makes the outline enclose the full last block on each axis.
        double x2 = box.maxX() + 1.0;
        double y2 = box.maxY() + 1.0;
        double z2 = box.maxZ() + 1.0;
        double length = 4 * ((x2 - x1) + (y2 - y1) + (z2 - z1));
        // Example: a 140-long outline with 100 points per box gets a spacing of 1.4, unless the
        // configured spacing is larger.
        double spacing = Math.max(cfg.spacing, length / cfg.maxPointsPerBox);

        // Order: four edges along x, then four along y, then four along z.
        edge(world, player, effect, x1, y1, z1, x2, y1, z1, spacing);
        edge(world, player, effect, x1, y2, z1, x2, y2, z1, spacing);
        edge(world, player, effect, x1, y1, z2, x2, y1, z2, spacing);
        edge(world, player, effect, x1, y2, z2, x2, y2, z2, spacing);
        edge(world, player, effect, x1, y1, z1, x1, y2, z1, spacing);
        edge(world, player, effect, x2, y1, z1, x2, y2, z1, spacing);
        edge(world, player, effect, x1, y1, z2, x1, y2, z2, spacing);
        edge(world, player, effect, x2, y1, z2, x2, y2, z2, spacing);
        edge(world, player, effect, x1, y1, z1, x1, y1, z2, spacing);
        edge(world, player, effect, x2, y1, z1, x2, y1, z2, spacing);
        edge(world, player, effect, x1, y2, z1, x1, y2, z2, spacing);
        edge(world, player, effect, x2, y2, z1, x2, y2, z2, spacing);
    }

    private static void edge(class_3218 world, class_3222 player, class_2394 effect,
                             double ax, double ay, double az, double bx, double by, double bz, double spacing) {
        double dx = bx - ax;
        double dy = by - ay;
        double dz = bz - az;
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // There is always at least one segment, so a zero-length edge still places particles at
        // its endpoint. A 10-unit edge at spacing 2.0 gets 5 segments.
        int segments = Math.max(1, (int) Math.ceil(distance / spacing));

        // i runs from 0 to segments inclusive, so both endpoints are drawn and the 10-unit edge
        // gets 6 particles. A corner shared by several edges gets one particle from each.
        for (int i = 0; i <= segments; i++) {
            double t = (double) i / segments;
            // Places one particle per point with no spread or speed, and passes the player with
            // each call.
            world.method_14166(player, effect, true,
                    ax + dx * t, ay + dy * t, az + dz * t,
                    1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Resolve a particle id to a sendable effect, caching the result. Only particle
     * types that are themselves an effect are usable; an invalid or unsupported id
     * is logged once and cached as null.
     */
    private static class_2394 resolve(String id) {
        // containsKey is used rather than a null check, so a cached failure is returned without
        // another lookup or warning.
        if (CACHE.containsKey(id)) {
            return CACHE.get(id);
        }
        class_2394 effect = null;
        // A null parse result means the id is not a valid identifier, and it is then treated like
        // an unknown particle.
        class_2960 parsed = class_2960.method_12829(id);
        if (parsed != null) {
            class_2396<?> type = class_7923.field_41180.method_10223(parsed);
            // Registry entries that are not themselves effects are rejected here.
            if (type instanceof class_2394 found) {
                effect = found;
            }
        }
        if (effect == null) {
            ApsAreasMod.LOGGER.warn("Unknown or unsupported particle '{}'", id);
        }
        // Failures are cached too, so each bad id is warned about once until clearCache runs.
        CACHE.put(id, effect);
        return effect;
    }
}
