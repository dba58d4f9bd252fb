/*
 * Registers three event callbacks that turn wand clicks into selection changes. Each callback acts
 * only on the server side, for the main hand, and for a server player holding a wand who passes
 * the manage check. The block callbacks return the pass result in every other case, and the air
 * callback does so in every case except missing permission. Block clicks write corners through
 * SelectionManager, and air clicks open the menu for the area wand. Sneaking can clear a selection
 * in both right-click cases. Each change is echoed through notify, which also rewrites the held
 * wand's lore and shows the size once both corners exist.
 */
package diax.apsareas.wand;

import diax.apsareas.ApsAreasMod;
import diax.apsareas.area.Permissions;
import diax.apsareas.config.ApsConfig;
import diax.apsareas.menu.MenuService;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/**
 * Wand click handling. Left click on a block sets the first point, right click on
 * a block sets the second, and right click in the air opens the area menu. Only
 * the main hand is handled, and spectators are ignored for block clicks.
 */
public final class WandListener {

    private WandListener() {}

    /**
     * Each call registers all three callbacks again.
     */
    public static void register() {
        // Left click: set the first selection point.
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            // Client-side calls, spectators and off-hand clicks are left to normal handling by
            // returning the pass result.
            if (world.method_8608() || player.method_7325() || hand != class_1268.field_5808) {
                return class_1269.field_5811;
            }
            if (!(player instanceof class_3222 serverPlayer)) {
                return class_1269.field_5811;
            }
            // The wand type comes from the main-hand stack, the same hand this event was just
            // checked for.
            WandType type = WandItems.typeOf(serverPlayer.method_6047());
            if (type == null) {
                return class_1269.field_5811;
            }
            // Without permission the click passes silently, so normal click handling continues.
            if (!Permissions.canManage(serverPlayer)) {
                return class_1269.field_5811;
            }
            SelectionManager.setFirst(serverPlayer, type, pos);
            ApsConfig.Messages m = ApsAreasMod.config().messages;
            // {pos} is replaced with the clicked position's text form before notify sees the
            // message.
            notify(serverPlayer, (type == WandType.AREA ? m.pos1Set : m.subPos1Set)
                    .replace("{pos}", pos.method_23854()), type);
            // Returning this result claims the click, unlike the pass result from the early exits.
            return class_1269.field_5812;
        });

        // Right click on a block: set the second selection point, or clear the
        // selection when sneaking if that is enabled.
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            if (world.method_8608() || player.method_7325() || hand != class_1268.field_5808) {
                return class_1269.field_5811;
            }
            if (!(player instanceof class_3222 serverPlayer)) {
                return class_1269.field_5811;
            }
            WandType type = WandItems.typeOf(serverPlayer.method_6047());
            if (type == null) {
                return class_1269.field_5811;
            }
            ApsConfig.Messages m = ApsAreasMod.config().messages;
            if (!Permissions.canManage(serverPlayer)) {
                return class_1269.field_5811;
            }
            // Sneaking clears this wand's selection instead of setting a corner, but only when the
            // config allows it; otherwise a sneaking click sets the second corner as usual.
            if (serverPlayer.method_5715() && ApsAreasMod.config().wands.sneakClearsSelection) {
                SelectionManager.clear(serverPlayer.method_5667(), type);
                notify(serverPlayer, m.selectionCleared, type);
                return class_1269.field_5812;
            }
            // The clicked block itself is used as the corner.
            class_2338 pos = hit.method_17777();
            SelectionManager.setSecond(serverPlayer, type, pos);
            notify(serverPlayer, (type == WandType.AREA ? m.pos2Set : m.subPos2Set)
                    .replace("{pos}", pos.method_23854()), type);
            return class_1269.field_5812;
        });

        // Right click in the air: open the area menu, or clear the selection when
        // sneaking if that is enabled.
        UseItemCallback.EVENT.register((player, world, hand) -> {
            // The stack is read from the hand the event names, and every result carries it back.
            class_1799 stack = player.method_5998(hand);
            // Unlike the block callbacks, this one does not exclude spectators.
            if (world.method_8608() || hand != class_1268.field_5808) {
                return class_1271.method_22430(stack);
            }
            if (!(player instanceof class_3222 serverPlayer)) {
                return class_1271.method_22430(stack);
            }
            WandType type = WandItems.typeOf(stack);
            if (type == null) {
                return class_1271.method_22430(stack);
            }
            ApsConfig.Messages m = ApsAreasMod.config().messages;

            // This is the only handler that tells the player about missing permission, and it
            // returns a different result from the pass result of its other exits.
            if (!Permissions.canManage(serverPlayer)) {
                if (!m.noPermission.isEmpty()) {
                    serverPlayer.method_7353(class_2561.method_43470(m.noPermission).method_27692(class_124.field_1061), false);
                }
                return class_1271.method_22431(stack);
            }
            if (serverPlayer.method_5715() && ApsAreasMod.config().wands.sneakClearsSelection) {
                SelectionManager.clear(serverPlayer.method_5667(), type);
                notify(serverPlayer, m.selectionCleared, type);
                return class_1271.method_22427(stack);
            }
            // Only the area wand opens the menu; the subsection wand shows a hint message instead.
            if (type == WandType.AREA) {
                MenuService.open(serverPlayer);
            } else {
                notify(serverPlayer, m.subWandHint, type);
            }
            return class_1271.method_22427(stack);
        });
    }

    /**
     * Echo a selection change in chat and refresh the wand lore. The selection size
     * is shown in the action bar once both points are set.
     */
    private static void notify(class_3222 player, String message, WandType type) {
        // An empty message skips everything below, so with a blank configured message neither the
        // lore nor the action bar is refreshed.
        if (message.isEmpty()) {
            return;
        }
        class_124 color = type == WandType.AREA ? class_124.field_1076 : class_124.field_1075;
        player.method_7353(class_2561.method_43470(message).method_27692(color), false);

        // Fetched after the caller's change, so it holds the new corners, or null after a clear.
        SelectionManager.Selection selection = SelectionManager.get(player.method_5667(), type);
        if (ApsAreasMod.config().wands.updateLore) {
            updateLore(player, selection);
        }
        // The true argument sends the size to the action bar, and only once both corners are set.
        if (selection != null && selection.isComplete() && ApsAreasMod.config().wands.showSelectionSize) {
            player.method_7353(class_2561.method_43470(SelectionManager.describe(selection)).method_27692(color), true);
        }
    }

    /** Rebuild the lore of the wand in the player's hand to reflect the live selection. */
    private static void updateLore(class_3222 player, SelectionManager.Selection selection) {
        class_1799 stack = player.method_6047();
        // Re-checked because notify does not itself know whether the held stack is a wand.
        if (stack.method_7960() || WandItems.typeOf(stack) == null) {
            return;
        }

        List<class_2561> lines = new ArrayList<>();
        // A null selection, as after a clear, leaves the list empty and so wipes the lore.
        if (selection != null) {
            if (selection.first() != null) {
                lines.add(class_2561.method_43470("Pos 1: " + selection.first().method_23854())
                        .method_27692(class_124.field_1080));
            }
            if (selection.second() != null) {
                lines.add(class_2561.method_43470("Pos 2: " + selection.second().method_23854())
                        .method_27692(class_124.field_1080));
            }
            if (selection.isComplete()) {
                lines.add(class_2561.method_43470(SelectionManager.describe(selection))
                        .method_27692(class_124.field_1063));
            }
        }
        // The whole lore is replaced rather than appended to, so it always reflects only the
        // current selection.
        stack.method_57379(class_9334.field_49632, new class_9290(lines));
    }
}
