/*
 * A 20 px tall action button, drawn from a three-state stretchable texture with a centred label,
 * that runs its action when clicked.
 */
package diax.apsareas.client.screen;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;

/** The menu's standard PNG action button. */
public final class PngButton extends class_339 {
    private final Runnable action;

    public PngButton(int x, int y, int width, class_2561 message, Runnable action) {
        super(x, y, width, 20, message);
        this.action = action;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        var font = class_310.method_1551().field_1772;
        // The 96x60 texture holds three 20 px rows: v=0 normal, v=20 hovered, v=40 when
        // field_22763 is false. When field_22763 is false, the v=40 row is used whatever the hover
        // state.
        int v = this.field_22763 ? (method_49606() ? 20 : 0) : 40;
        // The texture is stretched with 4 px caps so the border ends stay sharp at any button
        // width.
        UiTextures.patch(context, UiTextures.BUTTON, method_46426(), method_46427(), method_25368(), 96, 20, 0, v, 96, 60, 4);
        int color = this.field_22763 ? -1906443 : -8354156;
        // The label is centred on the button's horizontal midpoint, 6 px below its top.
        context.method_27534(font, method_25369(), method_46426() + method_25368() / 2, method_46427() + 6, color);
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        action.run();
    }

    @Override
    protected void method_47399(class_6382 output) {
        method_37021(output);
    }
}
