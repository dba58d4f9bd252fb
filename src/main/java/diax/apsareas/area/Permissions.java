/*
 * Decides whether a player or command source may manage areas or only view them. Each check reads
 * the commands section of the current config on every call. When Fabric permissions are enabled
 * and the hook reports itself available, the hook is asked with a node and the configured level.
 * Otherwise the source is tested against that level with method_9259. Player overloads pass
 * through the player's method_5671 source.
 */
package diax.apsareas.area;

import diax.apsareas.ApsAreasMod;
import diax.apsareas.config.ApsConfig;
import diax.apsareas.integration.FabricPermsHook;

import net.minecraft.class_2168;
import net.minecraft.class_3222;

/** Layered permission checks: {@code apsareas.admin} for managers and {@code apsareas.view} for viewers. */
public final class Permissions {
    public static final String ADMIN_NODE = "apsareas.admin";
    public static final String VIEW_NODE = "apsareas.view";

    private Permissions() {
    }

    /** Management rights. */
    public static boolean canManage(class_3222 player) {
        return canManage(player.method_5671());
    }

    public static boolean canManage(class_2168 source) {
        ApsConfig.Commands cfg = ApsAreasMod.config().commands;
        // Both settings must hold. With the flag on but no hook available, the check quietly falls
        // back to the plain level test below.
        if (cfg.useFabricPermissions && FabricPermsHook.available()) {
            return FabricPermsHook.check(source, ADMIN_NODE, cfg.adminPermissionLevel);
        }
        return source.method_9259(cfg.adminPermissionLevel);
    }

    /** View rights; anyone who can manage can also view. */
    public static boolean canView(class_3222 player) {
        return canView(player.method_5671());
    }

    public static boolean canView(class_2168 source) {
        // Managers are granted view first, so a manager still passes even if the viewer level were
        // set higher than the admin level.
        if (canManage(source)) {
            return true;
        }
        ApsConfig.Commands cfg = ApsAreasMod.config().commands;
        if (cfg.useFabricPermissions && FabricPermsHook.available()) {
            return FabricPermsHook.check(source, VIEW_NODE, cfg.viewerPermissionLevel);
        }
        return source.method_9259(cfg.viewerPermissionLevel);
    }
}
