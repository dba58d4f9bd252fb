/*
 * Entry point for the area management menu. A player who fails Permissions.canManage gets the
 * configured no-permission message. Otherwise the client GUI state is sent when the config prefers
 * it and the client supports it; failing either check opens the first page of the chest menu.
 */
package diax.apsareas.menu;

import diax.apsareas.ApsAreasMod;
import diax.apsareas.area.Permissions;
import diax.apsareas.network.NetworkHandler;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class MenuService {
    private MenuService() {}

    public static void open(class_3222 player) {
        if (!Permissions.canManage(player)) {
            player.method_7353(class_2561.method_43470(ApsAreasMod.config().messages.noPermission)
                .method_27692(class_124.field_1061), false);
            return;
        }
        if (ApsAreasMod.config().gui.preferClientGui && NetworkHandler.clientSupportsGui(player)) {
            NetworkHandler.sendState(player, "", false, "list", "");
        } else {
            ChestMenus.openMain(player, 0);
        }
    }
}
