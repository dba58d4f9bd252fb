/*
 * Converts strings containing & codes into a styled text component, and removes those codes for
 * plain output. parse collects characters into a buffer and, at each recognised code, has flush
 * append the buffered run with the style that was active. strip applies the same test but simply
 * drops each code pair. A code is recognised only when & is followed by a character that
 * class_124.method_544 accepts after lower-casing.
 */
package diax.apsareas.display;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

/**
 * Parses and strips legacy {@code &} colour codes. A leading {@code &} that is
 * not followed by a valid code character is left untouched.
 */
public final class TextFormat {

    private TextFormat() {
    }

    /**
     * Null or empty input returns an empty component with no children.
     */
    public static class_5250 parse(String input) {
        class_5250 root = class_2561.method_43473();
        if (input == null || input.isEmpty()) {
            return root;
        }

        class_2583 style = class_2583.field_24360;
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // A trailing & has no following character, so it is kept as literal text.
            if (c == '&' && i + 1 < input.length()) {
                class_124 formatting = class_124.method_544(Character.toLowerCase(input.charAt(i + 1)));
                if (formatting != null) {
                    flush(root, buffer, style);
                    // A reset code returns to the empty style. A code for which method_543 is true
                    // starts again from the empty style and discards earlier codes, while any
                    // other code is layered onto the current style.
                    if (formatting == class_124.field_1070) {
                        style = class_2583.field_24360;
                    } else if (formatting.method_543()) {
                        style = class_2583.field_24360.method_10977(formatting);
                    } else {
                        style = style.method_27706(formatting);
                    }
                    // Skips the code character so that it is not appended as text.
                    i++;
                    continue;
                }
            }
            buffer.append(c);
        }
        flush(root, buffer, style);
        return root;
    }

    /** Plain text without any colour codes. */
    public static String strip(String input) {
        if (input == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c == '&' && i + 1 < input.length() && class_124.method_544(Character.toLowerCase(input.charAt(i + 1))) != null) {
                i++;
                continue;
            }
            out.append(c);
        }
        return out.toString();
    }

    /**
     * An empty buffer adds no sibling. Clearing the buffer afterwards makes the next run start
     * empty.
     */
    private static void flush(class_5250 root, StringBuilder buffer, class_2583 style) {
        if (buffer.length() == 0) {
            return;
        }
        root.method_10852(class_2561.method_43470(buffer.toString()).method_10862(style));
        buffer.setLength(0);
    }
}
