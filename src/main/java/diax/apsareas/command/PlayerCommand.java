/*
 * Registers the player-facing /area command tree: toggles for area messages and the HUD, a list of
 * known areas, the areas at the player's position, details of one area, and teleport to a public
 * waypoint. Every subcommand reads the area registry and per-player data through ApsAreasMod. The
 * toggles flip a flag in the player's stored data and mark the store dirty. An area counts as
 * known to a player when it is a public waypoint or the player has visited it.
 */
package diax.apsareas.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import diax.apsareas.ApsAreasMod;
import diax.apsareas.area.Area;
import diax.apsareas.area.AreaService;
import diax.apsareas.area.OpResult;
import diax.apsareas.area.PlayerDataStore;
import diax.apsareas.network.HudNetwork;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** Player-facing /area commands. */
public final class PlayerCommand {

    /**
     * Offers only areas flagged as public waypoints, disabled ones included, so visited
     * non-waypoint areas that info would accept are never suggested.
     */
    private static final SuggestionProvider<class_2168> WAYPOINTS = (ctx, builder) -> {
        List<String> ids = ApsAreasMod.areas().all().stream()
                .filter(Area::isPublicWaypoint)
                .map(Area::getId)
                .toList();
        return class_2172.method_9265(ids, builder);
    };

    private PlayerCommand() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("area")
                .then(class_2170.method_9247("mute").executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    // The returned data object is changed in place and the store is then marked
                    // dirty; without markDirty the store is not told that the flag changed.
                    PlayerDataStore.PlayerData data = ApsAreasMod.playerData().get(player.method_5667());
                    data.muted = !data.muted;
                    ApsAreasMod.playerData().markDirty();
                    return reply(ctx, "Area messages " + (data.muted ? "muted" : "enabled") + ".");
                }))
                .then(class_2170.method_9247("hud").executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    PlayerDataStore.PlayerData data = ApsAreasMod.playerData().get(player.method_5667());
                    data.hudOff = !data.hudOff;
                    ApsAreasMod.playerData().markDirty();
                    // An empty HUD text is sent whichever way the flag was flipped.
                    HudNetwork.send(player, "");
                    return reply(ctx, "Area HUD " + (data.hudOff ? "hidden" : "shown") + ".");
                }))
                .then(class_2170.method_9247("list").executes(PlayerCommand::list))
                .then(class_2170.method_9247("where").executes(PlayerCommand::where))
                .then(class_2170.method_9247("info").then(class_2170.method_9244("id", StringArgumentType.word())
                        .suggests(WAYPOINTS).executes(PlayerCommand::info)))
                .then(class_2170.method_9247("go").then(class_2170.method_9244("id", StringArgumentType.word())
                        .suggests(WAYPOINTS).executes(PlayerCommand::go))));
    }

    private static int reply(CommandContext<class_2168> ctx, String text) {
        // Always returns 1, so a subcommand can return its result directly as a success.
        ctx.getSource().method_9226(() -> class_2561.method_43470(text).method_27692(class_124.field_1060), false);
        return 1;
    }

    /** An area is visible when it is a public waypoint or the player has visited it. */
    private static boolean visible(class_3222 player, Area area) {
        return area.isPublicWaypoint()
                || ApsAreasMod.playerData().hasVisited(player.method_5667(), area.getId());
    }

    /**
     * Returns the number of areas listed, e.g. 3 for three known areas; with none it returns
     * reply's 1, not 0.
     */
    private static int list(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        int count = 0;
        for (Area area : ApsAreasMod.areas().all()) {
            if (!visible(player, area)) {
                continue;
            }
            count++;
            // Waypoints are tagged because they appear even when the player has never visited
            // them.
            String tag = area.isPublicWaypoint() ? " [waypoint]" : "";
            class_2561 line = class_2561.method_43470("- " + area.getId() + tag
                    + " (" + ApsAreasMod.playerData().visits(player.method_5667(), area.getId()) + " visits)")
                    .method_27692(class_124.field_1054);
            ctx.getSource().method_9226(() -> line, false);
        }
        if (count == 0) {
            return reply(ctx, "You have not discovered any areas yet.");
        }
        return count;
    }

    private static int where(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        // Looks up by the dimension of the player's world and the player's block position;
        // overlapping areas all come back and each is printed on its own line.
        List<Area> here = ApsAreasMod.areas().at(player.method_51469().method_27983(), player.method_24515());
        if (here.isEmpty()) {
            return reply(ctx, "You are not inside any area.");
        }
        for (Area area : here) {
            String note = area.getNote().isEmpty() ? "" : " - " + area.getNote();
            ctx.getSource().method_9226(
                    () -> class_2561.method_43470(area.getId() + note).method_27692(class_124.field_1075), false);
        }
        // The result is the number of areas at that spot, e.g. 2 where two areas overlap.
        return here.size();
    }

    /** Info never leaks undiscovered areas - an unknown name looks identical to a miss. */
    private static int info(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        Area area = ApsAreasMod.areas().get(StringArgumentType.getString(ctx, "id"));
        // An unknown id and an undiscovered area take the same branch and message, so the reply
        // cannot be used to probe for area names.
        if (area == null || !visible(player, area)) {
            ctx.getSource().method_9213(class_2561.method_43470("Unknown area."));
            return 0;
        }
        // A null result means no totals are recorded, and it is shown as a total of 0.
        PlayerDataStore.AreaStats stats = ApsAreasMod.playerData().peekStats(area.getId());
        reply(ctx, area.getId() + " in " + area.getDimension()
                + (area.getNote().isEmpty() ? "" : ": " + area.getNote()));
        // Both reply values are ignored; the method reports 1.
        reply(ctx, "Your visits: " + ApsAreasMod.playerData().visits(player.method_5667(), area.getId())
                + ", total: " + (stats == null ? 0 : stats.visits));
        return 1;
    }

    /**
     * Only enabled public waypoints are reachable, and the command refuses to
     * teleport out of a restricted area.
     */
    private static int go(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        Area area = ApsAreasMod.areas().get(StringArgumentType.getString(ctx, "id"));
        // A non-waypoint, a disabled waypoint and an unknown id all get the same reply, so private
        // area names are not revealed here either.
        if (area == null || !area.isPublicWaypoint() || !area.isEnabled()) {
            ctx.getSource().method_9213(class_2561.method_43470("That waypoint does not exist."));
            return 0;
        }
        // Runs only after the target is known to be valid and before any teleport; it checks where
        // the tracker has the player, not the target.
        if (ApsAreasMod.tracker().isInRestrictedTpaArea(player.method_5667())) {
            ctx.getSource().method_9213(class_2561.method_43470("You cannot teleport from your current area."));
            return 0;
        }
        // The result of AreaService decides between success feedback (returns 1) and an error
        // message (returns 0).
        OpResult result = AreaService.teleport(player, area.getId());
        if (result.ok()) {
            return reply(ctx, result.message());
        }
        ctx.getSource().method_9213(class_2561.method_43470(result.message()));
        return 0;
    }
}
