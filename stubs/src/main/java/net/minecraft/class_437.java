// Stand-in for Minecraft's Screen (intermediary class_437): only what ApsAreas and the host call; not the real code.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A full-window screen holding child widgets in the order they were added. Rendering draws the
 * background, then every child. A left click goes to the first child that takes it, which then
 * gets the focus; keys and typed characters go to the focused child. Escape closes the screen.
 */
public class class_437 {
    private static final int KEY_ESCAPE = 256;

    private final List<class_339> children = new ArrayList<>();
    private class_339 focused;
    /** client, width, height and textRenderer; set when the client shows the screen. */
    protected class_310 field_22787;
    protected int field_22789;
    protected int field_22790;
    protected class_327 field_22793;

    /** The title is not drawn by the stand-in; screens draw their own. */
    protected class_437(class_2561 title) {
    }

    /** Host side: called by class_310.method_1507 (setScreen) with the scaled window size. */
    final void open(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        field_22793 = client.field_1772;
        method_37067();
        method_25426();
    }

    /** init: builds the widgets; width and height are known here. */
    protected void method_25426() {
    }

    /** addDrawableChild. */
    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    /** clearChildren: removed widgets also lose the focus. */
    protected void method_37067() {
        children.clear();
        method_25395(null);
    }

    /** children, in the order they were added. */
    public List<class_339> method_25396() {
        return Collections.unmodifiableList(children);
    }

    /** setFocused: the previous child loses the focus; null clears it. */
    public void method_25395(class_339 widget) {
        if (focused != null) {
            focused.method_25365(false);
        }
        focused = widget;
        if (widget != null) {
            widget.method_25365(true);
        }
    }

    /** render: background, then each child in order. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_339 child : List.copyOf(children)) {
            child.method_25394(context, mouseX, mouseY, delta);
        }
    }

    /** renderBackground: darkens whatever was drawn beneath the screen. */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    /**
     * mouseClicked: the first child that takes the click is focused, unless handling the click
     * removed it; a click that no child takes clears the focus.
     */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 child : List.copyOf(children)) {
            if (child.method_25402(mouseX, mouseY, button)) {
                method_25395(children.contains(child) ? child : null);
                return true;
            }
        }
        method_25395(null);
        return false;
    }

    /** mouseDragged: no stand-in widget drags. */
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }

    /** mouseReleased: no stand-in widget reacts to a release. */
    public boolean method_25406(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseScrolled: no stand-in widget scrolls. */
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    /** keyPressed: Escape closes the screen; other keys go to the focused child. */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == KEY_ESCAPE) {
            if (field_22787 != null && field_22787.field_1755 == this) {
                field_22787.method_1507(null);
            }
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    /** charTyped: goes to the focused child. */
    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    /** shouldPause: whether a single-player game pauses while the screen is open. */
    public boolean method_25421() {
        return true;
    }
}
