// Stand-in for Minecraft's MinecraftClient (intermediary class_310): only what ApsAreas calls, plus host hooks to drive it; not the real code.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;

/**
 * The one client: its options, font and open screen, in a window of 480x270 GUI pixels. The host
 * hooks below stand in for the player's mouse, keyboard and eyes.
 */
public class class_310 {
    /** GUI size of the window, and image pixels per GUI pixel in rendered frames. */
    public static final int WIDTH = 480, HEIGHT = 270, SCALE = 2;
    /** Key codes for pressKey. */
    public static final int KEY_ESCAPE = 256, KEY_ENTER = 257, KEY_BACKSPACE = 259;
    /** What a frame shows beneath the HUD and screen, since there is no world to draw. */
    private static final int WORLD_COLOR = 0xFF4A6A8A;

    private static class_310 instance;

    /** currentScreen: null while playing. */
    public class_437 field_1755;
    /** options. */
    public final class_315 field_1690 = new class_315();
    /** textRenderer. */
    public final class_327 field_1772 = new class_327();
    private int mouseX = -1;
    private int mouseY = -1;

    private class_310() {
    }

    /** getInstance. */
    public static synchronized class_310 method_1551() {
        if (instance == null) {
            instance = new class_310();
        }
        return instance;
    }

    /** setScreen: shows the screen (building its widgets for the window size), or closes it on null. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.open(this, WIDTH, HEIGHT);
        }
    }

    // ---- host hooks ----

    /** Host: runs one client tick, firing ClientTickEvents.END_CLIENT_TICK. */
    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Host: renders a frame (world placeholder, HUD via HudRenderCallback unless hidden, then the open screen). */
    public BufferedImage renderFrame() {
        BufferedImage image = new BufferedImage(WIDTH * SCALE, HEIGHT * SCALE, BufferedImage.TYPE_INT_ARGB);
        class_332 context = new class_332(image, WIDTH, HEIGHT, SCALE);
        context.method_25294(0, 0, WIDTH, HEIGHT, WORLD_COLOR);
        if (!field_1690.field_1842) {
            HudRenderCallback.EVENT.invoker().onHudRender(context, new class_9779() { });
        }
        if (field_1755 != null) {
            field_1755.method_25394(context, mouseX, mouseY, 0f);
        }
        context.dispose();
        return image;
    }

    /** Host: renders a frame and writes it as a PNG file (parent folders are created). */
    public void saveScreenshot(Path file) throws IOException {
        BufferedImage image = renderFrame();
        if (file.toAbsolutePath().getParent() != null) {
            Files.createDirectories(file.toAbsolutePath().getParent());
        }
        ImageIO.write(image, "png", file.toFile());
    }

    /** Host: moves the mouse to GUI pixel (x, y); hover and tooltips follow at the next frame. */
    public void moveMouse(int x, int y) {
        mouseX = x;
        mouseY = y;
    }

    /** Host: a left click (press and release) at GUI pixel (x, y) on the open screen; true if something took it. */
    public boolean click(int x, int y) {
        moveMouse(x, y);
        if (field_1755 == null) {
            return false;
        }
        boolean taken = field_1755.method_25402(x, y, 0);
        if (field_1755 != null) {
            field_1755.method_25406(x, y, 0);
        }
        return taken;
    }

    /**
     * Host: clicks the centre of the first widget on the open screen whose message reads label
     * (ignoring case and surrounding spaces; a text field's message is its key, e.g. "search").
     * False when no widget has that label or the click was not taken (e.g. an inactive button).
     */
    public boolean clickWidget(String label) {
        if (field_1755 == null) {
            return false;
        }
        for (class_339 widget : field_1755.method_25396()) {
            if (widget.method_25369().getString().trim().equalsIgnoreCase(label.trim())) {
                return click(widget.method_46426() + widget.method_25368() / 2, widget.method_46427() + widget.method_25364() / 2);
            }
        }
        return false;
    }

    /** Host: types the text one character at a time into the open screen's focused widget; true if all were taken. */
    public boolean type(String text) {
        boolean all = true;
        for (char c : text.toCharArray()) {
            all &= field_1755 != null && field_1755.method_25400(c, 0);
        }
        return all;
    }

    /** Host: presses a key (KEY_ENTER, KEY_ESCAPE, KEY_BACKSPACE, ...) on the open screen; true if taken. */
    public boolean pressKey(int keyCode) {
        return field_1755 != null && field_1755.method_25404(keyCode, 0, 0);
    }
}
