/*
 * Holds the mod's GUI texture identifiers and icon indices, plus the drawing helpers that the
 * widgets and HUD badge go through. blit turns on blending and draws one texture region. patch
 * splits a horizontal strip into two fixed caps and a stretched middle, each drawn via blit. icon
 * picks a 16x16 cell from the single-row icon sheet.
 */
package diax.apsareas.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_2960;
import net.minecraft.class_332;

/** Shared PNG textures and drawing helpers for the APS Areas menus. */
public final class UiTextures {
    public static final class_2960 PANEL = texture("panel");
    public static final class_2960 BUTTON = texture("button");
    public static final class_2960 TOGGLE = texture("toggle");
    public static final class_2960 ROW = texture("row");
    public static final class_2960 FIELD = texture("field");
    public static final class_2960 SCROLLBAR = texture("scrollbar");
    public static final class_2960 ICONS = texture("icons");
    public static final class_2960 BADGE = texture("badge");

    /**
     * Each index n maps to u = n * 16 on the icon sheet, so ICON_OFF (8) reads from u=128.
     */
    public static final int ICON_AREA = 0;
    public static final int ICON_LOCK = 1;
    public static final int ICON_UNLOCK = 2;
    public static final int ICON_TPA = 3;
    public static final int ICON_SHIELD = 4;
    public static final int ICON_TRASH = 5;
    public static final int ICON_GEAR = 6;
    public static final int ICON_PLUS = 7;
    public static final int ICON_OFF = 8;

    /**
     * Nine 16 px icons side by side make a 144 px wide sheet.
     */
    private static final int ICON_SHEET_WIDTH = 16 * 9;

    private UiTextures() {
    }

    private static class_2960 texture(String name) {
        // Every texture resolves under the apsareas namespace at textures/gui/<name>.png.
        return class_2960.method_60655("apsareas", "textures/gui/" + name + ".png");
    }

    public static void blit(class_332 context, class_2960 texture, int x, int y, int width, int height,
            int u, int v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        // Blending is enabled before every draw so transparent PNG pixels show what lies beneath.
        RenderSystem.enableBlend();
        context.method_25293(texture, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight);
    }

    /** Draws a stretchable PNG with fixed left/right caps and a stretched centre. */
    public static void patch(class_332 context, class_2960 texture, int x, int y, int width, int sourceWidth,
            int sourceHeight, int u, int v, int textureWidth, int textureHeight, int cap) {
        // When the target is no wider than both caps together, the whole source strip is squeezed
        // into it in one draw instead of three pieces.
        if (width <= cap * 2) {
            blit(context, texture, x, y, width, sourceHeight, u, v, sourceWidth, sourceHeight, textureWidth, textureHeight);
            return;
        }
        // For example, with width 100, sourceWidth 96 and cap 4, the left 4 px come from u, the
        // middle 92 px stretch the 88 px source centre, and the right cap lands at x+96 from u+92.
        blit(context, texture, x, y, cap, sourceHeight, u, v, cap, sourceHeight, textureWidth, textureHeight);
        blit(context, texture, x + cap, y, width - cap * 2, sourceHeight,
                u + cap, v, sourceWidth - cap * 2, sourceHeight, textureWidth, textureHeight);
        blit(context, texture, x + width - cap, y, cap, sourceHeight, u + sourceWidth - cap, v, cap, sourceHeight, textureWidth, textureHeight);
    }

    public static void icon(class_332 context, int index, int x, int y) {
        // The icon sheet is one row tall, so v is always 0 and only u moves with the index.
        blit(context, ICONS, x, y, 16, 16, index * 16, 0, 16, 16, ICON_SHEET_WIDTH, 16);
    }
}
