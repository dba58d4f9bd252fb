// Stand-in for Minecraft's DrawContext (intermediary class_332): only what ApsAreas calls; not the real code.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import javax.imageio.ImageIO;

/**
 * Paints into a BufferedImage. Coordinates are GUI pixels; the image is {@code scale} image pixels
 * per GUI pixel. Colours are ARGB ints. Textures are read from the classpath at
 * {@code assets/<namespace>/<path>}; a missing one is drawn as a flat grey rectangle.
 */
public class class_332 {
    private static final Map<String, Optional<BufferedImage>> TEXTURES = new HashMap<>();
    private static final int MISSING_TEXTURE = 0xFF808080;

    private final Graphics2D graphics;
    private final int width;
    private final int height;

    /** Host side: a context covering a width x height GUI drawn into image at the given scale. */
    class_332(BufferedImage image, int width, int height, int scale) {
        this.width = width;
        this.height = height;
        graphics = image.createGraphics();
        graphics.scale(scale, scale);
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    void dispose() {
        graphics.dispose();
    }

    /** getScaledWindowWidth. */
    public int method_51421() {
        return width;
    }

    /** fill: the rectangle from (x1, y1) inclusive to (x2, y2) exclusive, corners in any order. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        graphics.setComposite(AlphaComposite.SrcOver);
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** drawBorder: a 1 px outline of the width x height rectangle at (x, y). */
    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /**
     * drawTexture: the regionWidth x regionHeight region at (u, v) of a texture that is
     * textureWidth x textureHeight is stretched onto width x height at (x, y).
     */
    public void method_25293(class_2960 texture, int x, int y, int width, int height, int u, int v,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        BufferedImage image = load(texture);
        graphics.setComposite(RenderSystem.isBlendEnabled() ? AlphaComposite.SrcOver : AlphaComposite.Src);
        if (image == null) {
            graphics.setColor(new Color(MISSING_TEXTURE, true));
            graphics.fillRect(x, y, width, height);
            return;
        }
        // The PNG may be larger than the declared texture size; u/v scale with it.
        double sx = (double) image.getWidth() / textureWidth, sy = (double) image.getHeight() / textureHeight;
        graphics.drawImage(image, x, y, x + width, y + height, (int) Math.round(u * sx), (int) Math.round(v * sy),
                (int) Math.round((u + regionWidth) * sx), (int) Math.round((v + regionHeight) * sy), null);
    }

    /** drawTextWithShadow (string); returns the x after the text. */
    public int method_25303(class_327 font, String text, int x, int y, int color) {
        return method_51433(font, text, x, y, color, true);
    }

    /** drawTextWithShadow (text component). */
    public int method_27535(class_327 font, class_2561 text, int x, int y, int color) {
        return method_51433(font, text.getString(), x, y, color, true);
    }

    /** drawText (text component). */
    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(font, text.getString(), x, y, color, shadow);
    }

    /** drawCenteredTextWithShadow: centred on centerX. */
    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        String value = text.getString();
        method_51433(font, value, centerX - font.method_1727(value) / 2, y, color, true);
    }

    /** drawCenteredTextWithShadow for one wrapped line. */
    public void method_35719(class_327 font, class_5481 text, int centerX, int y, int color) {
        method_51433(font, text.text, centerX - font.method_1727(text.text) / 2, y, color, true);
    }

    /**
     * drawText (string): a colour whose alpha bits are all clear counts as opaque. The shadow is
     * the colour at a quarter brightness, 1 px right and down.
     */
    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        if ((color & 0xFC000000) == 0) {
            color |= 0xFF000000;
        }
        graphics.setComposite(AlphaComposite.SrcOver);
        if (shadow) {
            font.draw(graphics, text, x + 1, y + 1, (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2));
        }
        font.draw(graphics, text, x, y, color);
        return x + font.method_1727(text) + (shadow ? 1 : 0);
    }

    /** drawTooltip for one line. */
    public void method_51438(class_327 font, class_2561 text, int mouseX, int mouseY) {
        method_51434(font, List.of(text), mouseX, mouseY);
    }

    /** drawTooltip: a dark framed box 12 px right of and above the mouse, kept on screen. */
    public void method_51434(class_327 font, List<class_2561> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) {
            return;
        }
        int boxWidth = 0;
        for (class_2561 line : lines) {
            boxWidth = Math.max(boxWidth, font.method_27525(line));
        }
        int boxHeight = lines.size() * 10 - 2;
        int x = mouseX + 12, y = mouseY - 12;
        if (x + boxWidth + 4 > width) {
            x = Math.max(4, mouseX - 16 - boxWidth);
        }
        y = Math.max(4, Math.min(y, height - boxHeight - 4));
        method_25294(x - 3, y - 3, x + boxWidth + 3, y + boxHeight + 3, 0xF0100010);
        method_49601(x - 3, y - 3, boxWidth + 6, boxHeight + 6, 0xFF5000FF);
        for (class_2561 line : lines) {
            method_51433(font, line.getString(), x, y, -1, true);
            y += 10;
        }
    }

    private static BufferedImage load(class_2960 texture) {
        String id = texture.toString();
        return TEXTURES.computeIfAbsent(id, key -> {
            int colon = key.indexOf(':');
            String path = "assets/" + (colon < 0 ? "minecraft" : key.substring(0, colon)) + "/" + key.substring(colon + 1);
            try (InputStream in = class_332.class.getClassLoader().getResourceAsStream(path)) {
                return Optional.ofNullable(in == null ? null : ImageIO.read(in));
            } catch (IOException e) {
                return Optional.empty();
            }
        }).orElse(null);
    }
}
