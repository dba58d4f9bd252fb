// Stand-in for Minecraft's TextFieldWidget (intermediary class_342): only what ApsAreas calls; not the real code.
package net.minecraft;

import java.util.function.Consumer;

/**
 * A one-line text box. The stand-in edits at the end of the text only: typed characters are
 * appended (up to the maximum length) and backspace (key 259) removes the last one, while the
 * widget is focused and active. Every change, including method_1852, goes to the change listener.
 */
public class class_342 extends class_339 {
    private static final int KEY_BACKSPACE = 259;

    private final class_327 font;
    private String text = "";
    private int maxLength = 32;
    private Consumer<String> changedListener;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setMaxLength: longer text is cut to the new length. */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            change(text.substring(0, maxLength));
        }
    }

    /** setText: cut to the maximum length. */
    public void method_1852(String text) {
        change(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    /** getText. */
    public String method_1882() {
        return text;
    }

    /** setChangedListener: replaces the previous listener. */
    public void method_1863(Consumer<String> listener) {
        changedListener = listener;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!method_25370() || !field_22763 || chr < ' ' || chr == 127 || chr == '\u00a7') {
            return false;
        }
        if (text.length() < maxLength) {
            change(text + chr);
        }
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!method_25370() || !field_22763 || keyCode != KEY_BACKSPACE) {
            return false;
        }
        if (!text.isEmpty()) {
            change(text.substring(0, text.length() - 1));
        }
        return true;
    }

    private void change(String value) {
        text = value;
        if (changedListener != null) {
            changedListener.accept(value);
        }
    }

    /** The plain box: grey frame (white when focused), black inside, text and an end cursor. */
    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        int x = method_46426(), y = method_46427(), w = method_25368(), h = method_25364();
        context.method_25294(x - 1, y - 1, x + w + 1, y + h + 1, method_25370() ? -1 : 0xFFA0A0A0);
        context.method_25294(x, y, x + w, y + h, 0xFF000000);
        String shown = font.method_27523(text, w - 8);
        int end = context.method_25303(font, shown, x + 4, y + (h - 8) / 2, 0xFFE0E0E0);
        if (method_25370()) {
            context.method_25303(font, "_", end, y + (h - 8) / 2, 0xFFE0E0E0);
        }
    }

    @Override
    protected void method_47399(class_6382 output) {
        method_37021(output);
    }
}
