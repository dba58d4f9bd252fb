/*
 * A single-line text box drawn from the stretchable field texture instead of the vanilla frame.
 * Editing, the length cap and the change listener come from the game's text field; only the look
 * is replaced: the frame, the text and, while focused, an end cursor.
 */
package diax.apsareas.client.screen;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;

/** The menu's PNG text field. */
public final class PngField extends class_342 {
    public PngField(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(font, x, y, width, height, message);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        class_327 font = class_310.method_1551().field_1772;
        int x = method_46426();
        int y = method_46427();
        int width = method_25368();
        int height = method_25364();
        // The 96x40 texture holds two 20 px frames: v=0 idle and v=20 focused. Each frame is
        // squeezed into the field's height, with 4 px caps so the border ends stay sharp at any
        // width.
        int v = method_25370() ? 20 : 0;
        UiTextures.blit(context, UiTextures.FIELD, x, y, 4, height, 0, v, 4, 20, 96, 40);
        UiTextures.blit(context, UiTextures.FIELD, x + 4, y, width - 8, height, 4, v, 88, 20, 96, 40);
        UiTextures.blit(context, UiTextures.FIELD, x + width - 4, y, 4, height, 92, v, 4, 20, 96, 40);
        // Text keeps 5 px from each side. While focused, the end of a long text stays visible so
        // typing can be followed, with room for the cursor; otherwise the start is shown.
        int room = width - 10;
        String text = method_1882();
        String shown;
        if (method_25370()) {
            shown = text;
            while (!shown.isEmpty() && font.method_1727(shown + "_") > room) {
                shown = shown.substring(1);
            }
        } else {
            shown = font.method_27523(text, room);
        }
        int color = this.field_22763 ? -1906443 : -8354156;
        int textY = y + (height - 8) / 2;
        context.method_51433(font, shown, x + 5, textY, color, false);
        if (method_25370()) {
            context.method_51433(font, "_", x + 5 + font.method_1727(shown), textY, color, false);
        }
    }
}
