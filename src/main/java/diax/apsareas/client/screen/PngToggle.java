/*
 * An on/off control drawn as a 32x16 switch image followed by its label. It flips its own stored
 * value on each click and reports the new value to a listener. The initial value comes from the
 * constructor, and later changes happen only through clicks.
 */
package diax.apsareas.client.screen;

import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;

/** Checkbox-shaped control rendered through APS's toggle artwork. */
public final class PngToggle extends class_339 {
    private boolean value;
    private final Consumer<Boolean> listener;

    public PngToggle(int x, int y, class_2561 label, boolean value, Consumer<Boolean> listener) {
        // The width covers the 32 px switch, a 4 px gap and the label's text width, so clicking
        // the label also toggles; the height is fixed at 16.
        super(x, y, 36 + class_310.method_1551().field_1772.method_27525(label), 16, label);
        this.value = value;
        this.listener = listener;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        class_327 font = class_310.method_1551().field_1772;
        // The 32x32 toggle texture stacks two 16 px frames: v=0 shows off and v=16 shows on.
        UiTextures.blit(context, UiTextures.TOGGLE, method_46426(), method_46427(), 32, 16, 0, value ? 16 : 0, 32, 16, 32, 32);
        int color = method_49606() ? -1 : -3879712;
        context.method_27535(font, method_25369(), method_46426() + 36, method_46427() + 4, color);
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        // The value is flipped before the listener runs, so the listener receives the new state; a
        // false toggle becomes true and calls accept(true).
        value = !value;
        listener.accept(value);
    }

    @Override
    protected void method_47399(class_6382 output) {
        method_37021(output);
    }
}
