/*
 * Sends the HUD badge text. Nothing goes out while the HUD is disabled in the config or to a
 * player whose client cannot receive it. A player who hid the HUD with /area hud still gets the
 * empty text that clears the badge, but no area names.
 */
package diax.apsareas.network;

import diax.apsareas.ApsAreasMod;
import diax.apsareas.area.PlayerDataStore;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

public final class HudNetwork {
    private HudNetwork() {}

    public static void send(class_3222 player, String areaName) {
        if (!ApsAreasMod.config().hud.enabled || !ServerPlayNetworking.canSend(player, HudPayload.ID)) {
            return;
        }
        PlayerDataStore.PlayerData data = ApsAreasMod.playerData().peek(player.method_5667());
        if (!areaName.isEmpty() && data != null && data.hudOff) {
            return;
        }
        ServerPlayNetworking.send(player, new HudPayload(areaName));
    }
}
