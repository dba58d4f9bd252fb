// Stand-in for Minecraft's ClickableWidget (intermediary class_339): only what ApsAreas and the host call; not the real code.
package net.minecraft;

/** A rectangle with a message that draws itself, tracks hover and focus, and takes left clicks while active. */
public abstract class class_339 {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private class_2561 message;
    private boolean hovered;
    private boolean focused;
    /** active: an inactive widget ignores clicks and typing. */
    public boolean field_22763 = true;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    /** isHovered: whether the mouse was over the widget at its last render. */
    public boolean method_49606() {
        return hovered;
    }

    /** isFocused. */
    public boolean method_25370() {
        return focused;
    }

    /** setFocused. */
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    /** Whether the point lies inside the widget. */
    boolean contains(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** render: updates the hover state, then draws the widget. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        hovered = contains(mouseX, mouseY);
        method_48579(context, mouseX, mouseY, deltaTicks);
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float deltaTicks);

    /** mouseClicked: a left click inside an active widget runs onClick and is consumed. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!field_22763 || button != 0 || !contains(mouseX, mouseY)) {
            return false;
        }
        method_25348(mouseX, mouseY);
        return true;
    }

    /** onClick. */
    public void method_25348(double mouseX, double mouseY) {
    }

    /** keyPressed: plain widgets take no keys. */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** charTyped: plain widgets take no characters. */
    public boolean method_25400(char chr, int modifiers) {
        return false;
    }

    protected abstract void method_47399(class_6382 output);

    /** appendDefaultNarrations: the stand-in has no narrator, so there is nothing to add. */
    protected void method_37021(class_6382 output) {
    }
}
