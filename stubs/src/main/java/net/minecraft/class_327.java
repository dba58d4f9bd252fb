// Stand-in for Minecraft's TextRenderer (intermediary class_327): only what ApsAreas calls; not the real code.
package net.minecraft;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.List;

/**
 * Measures and draws text with a java.awt sans-serif font sized so a line is about 9 GUI pixels
 * tall, like the game's font. Widths are measured with the same metrics the drawing uses.
 */
public class class_327 {
    private static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 9);
    private static final FontRenderContext METRICS = new FontRenderContext(null, true, true);
    /** Distance from the top of a line to the baseline, in GUI pixels. */
    private static final float BASELINE = 7f;
    /** False on a machine without system fonts: widths are then 6 px a character and nothing is drawn. */
    private static final boolean FONTS = fontsWork();

    class_327() {
    }

    /** getWidth: width in GUI pixels of the string as drawn. */
    public int method_1727(String text) {
        if (!FONTS) {
            return text.length() * 6;
        }
        return text.isEmpty() ? 0 : (int) Math.ceil(FONT.getStringBounds(text, METRICS).getWidth());
    }

    /** getWidth of a text component's plain string. */
    public int method_27525(class_2561 text) {
        return method_1727(text.getString());
    }

    /** trimToWidth: the longest prefix that fits in maxWidth. */
    public String method_27523(String text, int maxWidth) {
        int end = text.length();
        while (end > 0 && method_1727(text.substring(0, end)) > maxWidth) {
            end--;
        }
        return text.substring(0, end);
    }

    /** wrapLines: splits the text at spaces into lines no wider than maxWidth (a too long word is cut). */
    public List<class_5481> method_1728(class_2561 text, int maxWidth) {
        List<class_5481> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (method_1727(joined) <= maxWidth) {
                    line = joined;
                    continue;
                }
                if (!line.isEmpty()) {
                    lines.add(new class_5481(line));
                }
                line = word;
                while (method_1727(line) > maxWidth && line.length() > 1) {
                    String head = method_27523(line, maxWidth);
                    head = head.isEmpty() ? line.substring(0, 1) : head;
                    lines.add(new class_5481(head));
                    line = line.substring(head.length());
                }
            }
            lines.add(new class_5481(line));
        }
        return lines;
    }

    private static boolean fontsWork() {
        try {
            return FONT.getStringBounds("A", METRICS).getWidth() > 0;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Draws one line with its top-left corner at (x, y) in the current GUI coordinates. */
    void draw(Graphics2D graphics, String text, int x, int y, int argb) {
        if (!FONTS) {
            return;
        }
        graphics.setFont(FONT);
        graphics.setColor(new java.awt.Color(argb, true));
        graphics.drawString(text, (float) x, y + BASELINE);
    }
}
