/*
 * Client-side wiring that decodes JSON menu-state packets into a MenuSnapshot and keeps a small
 * HUD badge showing the last area name the server sent. Each snapshot either refreshes an
 * AreaManagerScreen that is already open or opens a new one. The static hudName and hudAge are
 * shared by four parts: the HUD packet receiver, the end-of-tick counter, the disconnect handler
 * and renderHud. An empty hudName means no badge is drawn.
 */
package diax.apsareas.client;

import com.google.gson.Gson;

import diax.apsareas.client.screen.AreaManagerScreen;
import diax.apsareas.client.screen.UiTextures;
import diax.apsareas.network.HudPayload;
import diax.apsareas.network.MenuSnapshot;
import diax.apsareas.network.MenuStatePayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_9779;

/** Opens the area manager on server state and renders the area badge HUD. */
public final class ApsAreasClient implements ClientModInitializer {
    private static final Gson GSON = new Gson();
    /**
     * After each HUD packet, hudAge counts up to this many ticks and then stays there.
     */
    private static final int FADE_TICKS = 10;

    /**
     * An empty string means no badge; it is reset on disconnect so a badge does not carry over
     * into the next connection.
     */
    private static String hudName = "";
    private static int hudAge;

    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(MenuStatePayload.ID, (payload, context) -> {
            MenuSnapshot snapshot;
            // Malformed JSON is dropped silently instead of letting the exception escape the
            // receiver.
            try {
                snapshot = GSON.fromJson(payload.json(), MenuSnapshot.class);
            } catch (Exception ignored) {
                return;
            }
            // Gson yields null for empty or literal-null JSON, so that case is ignored as well.
            if (snapshot == null) {
                return;
            }
            class_310 client = context.client();
            class_437 current = client.field_1755;
            // An already open manager screen only has its data replaced, which keeps its widgets;
            // otherwise a fresh screen is built from the snapshot.
            if (current instanceof AreaManagerScreen manager) {
                manager.applyState(snapshot);
            } else {
                client.method_1507(new AreaManagerScreen(snapshot));
            }
        });

        ClientPlayNetworking.registerGlobalReceiver(HudPayload.ID, (payload, context) -> {
            // Each HUD packet replaces the shown name and restarts the age at 0.
            hudName = payload.areaName();
            hudAge = 0;
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Counting stops at FADE_TICKS, so hudAge stays within 0..10 and does not advance
            // while no name is set.
            if (!hudName.isEmpty() && hudAge < FADE_TICKS) {
                hudAge++;
            }
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> hudName = "");
        HudRenderCallback.EVENT.register(ApsAreasClient::renderHud);
    }

    private static void renderHud(class_332 context, class_9779 tickCounter) {
        if (hudName.isEmpty()) {
            return;
        }
        class_310 client = class_310.method_1551();
        // The badge is skipped when the options flag is set or while any screen is open, so it
        // never draws over a menu.
        if (client.field_1690.field_1842 || client.field_1755 != null) {
            return;
        }
        class_327 font = client.field_1772;
        int textWidth = font.method_1727(hudName);
        // The width is 32 px at minimum, otherwise the text width plus 8 px on each side. For
        // example, 50 px of text gives 66 px, placed at (screenWidth - 66) / 2.
        int width = Math.max(32, textWidth + 16);
        int x = (context.method_51421() - width) / 2;
        int y = 6;
        // The 32x18 badge texture is stretched with 6 px caps, so its ends keep their size at any
        // width.
        UiTextures.patch(context, UiTextures.BADGE, x, y, width, 32, 18, 0, 0, 32, 18, 6);
        context.method_25303(font, hudName, x + 10, y + 5, -1906443);
    }
}
