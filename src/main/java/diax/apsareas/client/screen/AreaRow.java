/*
 * A clickable 300x24 list entry for one area from a MenuSnapshot. It draws a background frame, the
 * area id and bounds text, and a right-aligned strip of status icons. Any click runs the supplied
 * action, and info() hands the area back to callers.
 */
package diax.apsareas.client.screen;

import diax.apsareas.network.MenuSnapshot;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;

/** Area row drawn from the manager's PNG entry surface. */
public final class AreaRow extends class_339 {
    public static final int WIDTH = 300;
    public static final int HEIGHT = 24;

    private final MenuSnapshot.AreaInfo info;
    private final Runnable action;

    public AreaRow(int x, int y, MenuSnapshot.AreaInfo info, Runnable action) {
        // The area id doubles as the widget's message.
        super(x, y, WIDTH, HEIGHT, class_2561.method_43470(info.id));
        this.info = info;
        this.action = action;
    }

    public MenuSnapshot.AreaInfo info() {
        return info;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        class_327 font = class_310.method_1551().field_1772;
        int x = method_46426();
        int y = method_46427();
        // The row texture stacks three 24 px frames in a 300x72 image: hovered rows sample v=24
        // and others v=0; this code never selects the third frame.
        UiTextures.blit(context, UiTextures.ROW, x, y, WIDTH, HEIGHT, 0, method_49606() ? HEIGHT : 0, WIDTH, HEIGHT, WIDTH, HEIGHT * 3);
        UiTextures.icon(context, UiTextures.ICON_AREA, x + 6, y + 4);
        // Id and bounds are trimmed to 170 px so they stay clear of the icon strip on the right.
        context.method_25303(font, font.method_27523(info.id, 170), x + 28, y + 3, -1);
        context.method_51433(font, font.method_27523(info.bounds, 170), x + 28, y + 13, -7431496, false);

        // Icons are placed right to left, 18 px apart, starting 22 px from the right edge, and
        // only active flags take a slot. For example, with blockEntry and locked both true, the
        // shield sits at x+278 and the lock at x+260.
        int iconX = x + WIDTH - 22;
        if (info.blockEntry) {
            UiTextures.icon(context, UiTextures.ICON_SHIELD, iconX, y + 4);
            iconX -= 18;
        }
        if (!info.tpaAllowed) {
            UiTextures.icon(context, UiTextures.ICON_TPA, iconX, y + 4);
            iconX -= 18;
        }
        if (info.locked) {
            UiTextures.icon(context, UiTextures.ICON_LOCK, iconX, y + 4);
            iconX -= 18;
        }
        if (!info.enabled) {
            UiTextures.icon(context, UiTextures.ICON_OFF, iconX, y + 4);
        }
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
