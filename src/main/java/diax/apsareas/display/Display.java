/*
 * Sends a title and subtitle pair to one player through the channel named by a mode string, and
 * tracks the timed bossbars it creates. show builds the message and, for bossbars, records an
 * expiry tick in the static BANNERS map. tick removes bars whose expiry has passed, and clear and
 * clearAll remove them early. tick must keep being called, or bars stay visible with no other
 * removal path.
 */
package diax.apsareas.display;

import diax.apsareas.ApsAreasMod;
import diax.apsareas.config.ApsConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1259;
import net.minecraft.class_3213;
import net.minecraft.class_3222;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.server.MinecraftServer;

/**
 * Multi-channel region message renderer: chat, actionbar, title + subtitle and
 * temporary bossbars. Bossbars are owned here per player and removed once expired.
 */
public final class Display {

    /**
     * Pairs a bar with the server tick count at which tick() removes it.
     */
    private record Banner(class_3213 bar, int expiresTick) {
    }

    /**
     * Keyed by player UUID. show clears before it puts, so each player has at most one tracked
     * bar.
     */
    private static final Map<UUID, Banner> BANNERS = new HashMap<>();

    private Display() {
    }

    /**
     * Returns without sending anything when both strings are null or empty. A null mode or any
     * unrecognised one falls through to the chat branch.
     */
    public static void show(MinecraftServer server, class_3222 player, String mode, String title, String subtitle) {
        boolean hasTitle = title != null && !title.isEmpty();
        boolean hasSubtitle = subtitle != null && !subtitle.isEmpty();
        if (!hasTitle && !hasSubtitle) {
            return;
        }
        ApsConfig.Display cfg = ApsAreasMod.config().display;

        switch (mode == null ? "CHAT" : mode) {
            case "TITLE" -> {
                player.field_13987.method_14364(new class_5905(
                        cfg.titleFadeInTicks, cfg.titleStayTicks, cfg.titleFadeOutTicks));
                // Timing and subtitle go out before the title, and the title packet is the one
                // that makes the client display them. An empty title is still sent so that a
                // subtitle-only message appears.
                player.field_13987.method_14364(new class_5903(TextFormat.parse(hasSubtitle ? subtitle : "")));
                player.field_13987.method_14364(new class_5904(TextFormat.parse(hasTitle ? title : "")));
            }
            // The action bar gets one line: the title, or the subtitle only when the title is
            // empty.
            case "ACTIONBAR" -> player.method_7353(TextFormat.parse(hasTitle ? title : subtitle), true);
            case "BOSSBAR" -> {
                // Replace any bossbar the player is already shown.
                clear(player.method_5667());
                class_1259.class_1260 color = class_1259.class_1260.field_5780;
                try {
                    // An unmatched name throws IllegalArgumentException, which is caught so the
                    // bar keeps the default colour.
                    color = class_1259.class_1260.valueOf(cfg.bossBarColor.toUpperCase(Locale.ROOT));
                } catch (IllegalArgumentException ignored) {
                    color = class_1259.class_1260.field_5780;
                }
                class_3213 bar = new class_3213(TextFormat.parse(hasTitle ? title : subtitle),
                        color, class_1259.class_1261.field_5795);
                bar.method_5408(1.0f);
                bar.method_14088(player);
                // Expiry is the current tick plus seconds times 20, e.g. tick 1000 with 5 seconds
                // gives 1100.
                BANNERS.put(player.method_5667(), new Banner(bar, server.method_3780() + cfg.bossBarSeconds * 20));
            }
            default -> {
                if (hasTitle) {
                    player.method_7353(TextFormat.parse(title), false);
                }
                if (hasSubtitle) {
                    player.method_7353(TextFormat.parse(subtitle), false);
                }
            }
        }
    }

    /** Removes expired bossbars. Call once per server tick. */
    public static void tick(MinecraftServer server) {
        if (BANNERS.isEmpty()) {
            return;
        }
        int now = server.method_3780();
        Iterator<Map.Entry<UUID, Banner>> it = BANNERS.entrySet().iterator();
        while (it.hasNext()) {
            Banner banner = it.next().getValue();
            // Because the test is >=, a bar configured for 0 seconds is removed on the first
            // tick() after show.
            if (now >= banner.expiresTick()) {
                banner.bar().method_14094();
                // Removal goes through the iterator so the map can be changed during the loop
                // without a ConcurrentModificationException.
                it.remove();
            }
        }
    }

    /**
     * Does nothing when the player has no tracked bar.
     */
    public static void clear(UUID uuid) {
        Banner banner = BANNERS.remove(uuid);
        if (banner != null) {
            banner.bar().method_14094();
        }
    }

    public static void clearAll() {
        for (Banner banner : BANNERS.values()) {
            banner.bar().method_14094();
        }
        BANNERS.clear();
    }
}
