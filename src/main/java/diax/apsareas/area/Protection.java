/*
 * Registers Fabric event handlers that enforce each area's flags for block breaking, container
 * use, block placement, player-versus-player damage and hostile mob loading. Each handler looks up
 * the top area at the relevant position with ApsAreasMod.areas().topAt. No area there means the
 * action is allowed; otherwise the area's flag decides. A player who passes isBypassing is let
 * through, and denials show the configured message through deny. register adds new listeners on
 * each call, so it belongs in one-time setup.
 */
package diax.apsareas.area;

import diax.apsareas.ApsAreasMod;
import diax.apsareas.config.ApsConfig;
import diax.apsareas.display.TextFormat;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1263;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1588;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

/** Protection events for area blocks, containers, combat and hostile mobs. */
public final class Protection {
    private Protection() {
    }

    /** Whether this (staff) player is currently bypassing area restrictions. */
    public static boolean isBypassing(class_3222 player) {
        // Permission is checked first, so a stray bypass tag on a non-manager has no effect.
        ApsConfig.Protection cfg = ApsAreasMod.config().protection;
        if (!Permissions.canManage(player)) {
            return false;
        }
        return cfg.opsAlwaysBypass || player.method_5752().contains(cfg.bypassTag);
    }

    /** Toggles the staff bypass tag. Returns {@code true} if bypass is now on. */
    public static boolean toggleBypass(class_3222 player) {
        // Flips the tag without any permission check of its own; isBypassing still requires
        // canManage for the tag to count.
        String tag = ApsAreasMod.config().protection.bypassTag;
        if (player.method_5752().contains(tag)) {
            player.method_5738(tag);
            return false;
        }
        player.method_5780(tag);
        return true;
    }

    private static void deny(class_3222 player) {
        String message = ApsAreasMod.config().protection.deniedMessage;
        // An empty configured message suppresses feedback; the action is still blocked.
        if (!message.isEmpty()) {
            player.method_7353(TextFormat.parse("&c" + message), true);
        }
    }

    public static void register() {
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            // Only server players are checked; any other case returns true and the break proceeds.
            if (world.method_8608() || !(player instanceof class_3222 serverPlayer)) {
                return true;
            }
            Area area = ApsAreasMod.areas().topAt(world.method_27983(), pos);
            if (area == null || area.isAllowBreak() || isBypassing(serverPlayer)) {
                return true;
            }
            deny(serverPlayer);
            return false;
        });

        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            if (world.method_8608() || !(player instanceof class_3222 serverPlayer)) {
                return class_1269.field_5811;
            }
            class_2338 clicked = hit.method_17777();
            Area containerArea = ApsAreasMod.areas().topAt(world.method_27983(), clicked);
            // The container test uses the clicked block and runs before the placement test. A
            // container click in a protected area is refused even while holding a placeable item.
            if (containerArea != null && !containerArea.isAllowContainers() && !isBypassing(serverPlayer)
                    && world.method_8321(clicked) instanceof class_1263) {
                deny(serverPlayer);
                return class_1269.field_5814;
            }
            class_1799 stack = player.method_5998(hand);
            if (stack.method_7909() instanceof class_1747) {
                // Placement is judged at the neighbour on the clicked face, not the clicked block.
                // For example, clicking the top of a block at y=64 checks the area at y=65, which
                // may belong to a different area.
                class_2338 target = clicked.method_10093(hit.method_17780());
                Area placeArea = ApsAreasMod.areas().topAt(world.method_27983(), target);
                if (placeArea != null && !placeArea.isAllowPlace() && !isBypassing(serverPlayer)) {
                    deny(serverPlayer);
                    return class_1269.field_5814;
                }
            }
            // field_5811 is returned when nothing was refused; refusals return field_5814.
            return class_1269.field_5811;
        });

        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            if (!(entity instanceof class_3222 victim)) {
                return true;
            }
            class_1297 sourceEntity = source.method_5529();
            // Only damage from another player is filtered, and damage a player deals to themselves
            // always passes.
            if (!(sourceEntity instanceof class_3222 attacker) || attacker == victim) {
                return true;
            }
            Area victimArea = ApsAreasMod.areas().topAt(victim.method_51469().method_27983(), victim.method_24515());
            Area attackerArea = ApsAreasMod.areas().topAt(attacker.method_51469().method_27983(), attacker.method_24515());
            // Either side's area can forbid it. An attacker outside every area hitting a victim
            // inside a no-PvP area is denied, and so is the reverse. Only the attacker's bypass is
            // considered.
            boolean denied = (victimArea != null && !victimArea.isAllowPvp()) || (attackerArea != null && !attackerArea.isAllowPvp());
            if (!denied || isBypassing(attacker)) {
                return true;
            }
            deny(attacker);
            return false;
        });

        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (!(entity instanceof class_1588)) {
                return;
            }
            // Checked only when the entity loads, so this handler does not catch a mob that walks
            // into the area later.
            Area area = ApsAreasMod.areas().topAt(world.method_27983(), entity.method_24515());
            if (area != null && !area.isAllowHostileMobs()) {
                // Removal is queued on the Scheduler for the next tick rather than done inside the
                // load callback.
                Scheduler.schedule(world.method_8503(), 1, entity::method_31472);
            }
        });
    }
}
