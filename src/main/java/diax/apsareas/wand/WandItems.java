/*
 * Builds and recognises the two wands. create takes the item, colour, name and glint from the
 * wands config, falling back to fixed defaults, and writes the type id under TAG_KEY in the
 * stack's custom data. typeOf reads that entry back through WandType.parse, so renaming a wand
 * does not change its type. give pairs create with a chat message, and the listener and visualizer
 * use typeOf to decide whether a held stack is a wand.
 */
package diax.apsareas.wand;

import diax.apsareas.ApsAreasMod;
import diax.apsareas.config.ApsConfig;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Builds wand items. A wand is a normal vanilla item carrying a custom name and a
 * tag naming its type, so the type is read from the tag rather than from the name;
 * matching by name can optionally be kept for legacy wands.
 */
public final class WandItems {

    /**
     * Key of the string entry in custom data that holds WandType.id(). typeOf reads the same key,
     * so changing it would stop wands made earlier from being recognised.
     */
    private static final String TAG_KEY = "apsareas_wand";

    private WandItems() {}

    /** Build a fresh wand of the requested type. */
    public static class_1799 create(WandType type) {
        ApsConfig.Wands cfg = ApsAreasMod.config().wands;
        // Any type other than AREA takes the subsection settings.
        boolean main = type == WandType.AREA;

        class_1792 item = resolve(main ? cfg.mainItem : cfg.subItem,
                main ? class_1802.field_8647 : class_1802.field_8876);
        // The colour is parsed by name; a name that does not parse yields null and the per-type
        // default below.
        class_124 color = class_124.method_533(main ? cfg.mainColor : cfg.subColor);
        if (color == null) {
            color = main ? class_124.field_1076 : class_124.field_1075;
        }

        class_1799 wand = new class_1799(item);

        // Custom name, bold and non-italic.
        wand.method_57379(class_9334.field_49631,
                class_2561.method_43470(main ? cfg.mainName : cfg.subName)
                        .method_27695(color, class_124.field_1067)
                        .method_27694(s -> s.method_10978(false)));

        // Tag the wand with its type in the custom data.
        class_2487 tag = new class_2487();
        // Stores the lower-case id, which parse matches case-insensitively.
        tag.method_10582(TAG_KEY, type.id());
        wand.method_57379(class_9334.field_49628, class_9279.method_57456(tag));

        // Glint is set only when enabled; otherwise the item keeps its own default.
        if (cfg.glint) {
            wand.method_57379(class_9334.field_49641, true);
        }
        return wand;
    }

    /** Give a wand to the player's inventory and echo the configured message. */
    public static void give(class_3222 player, WandType type) {
        // The stack is handed to the player's inventory before the message is sent.
        player.method_31548().method_7398(create(type));
        ApsConfig.Messages messages = ApsAreasMod.config().messages;
        String msg = type == WandType.AREA ? messages.wandReceived : messages.subWandReceived;
        // An empty configured message suppresses the chat line entirely.
        if (!msg.isEmpty()) {
            player.method_7353(class_2561.method_43470(msg).method_27692(class_124.field_1060), false);
        }
    }

    /**
     * Resolve which wand type a stack is, or null when it is not a wand. Reads the
     * persistent tag first, then optionally falls back to matching config names.
     */
    public static WandType typeOf(class_1799 stack) {
        // An empty stack is never a wand, whatever components it carries.
        if (stack.method_7960()) {
            return null;
        }

        // Primary: the type tag inside the custom data (8 = string tag).
        class_9279 custom = stack.method_57824(class_9334.field_49628);
        if (custom != null) {
            class_2487 nbt = custom.method_57461();
            // The entry must exist and be a string; any other tag type under the key is ignored,
            // and detection falls through.
            if (nbt.method_10573(TAG_KEY, 8)) {
                // An unrecognised id gives null, and the legacy name check then gets its chance.
                WandType parsed = WandType.parse(nbt.method_10558(TAG_KEY));
                if (parsed != null) {
                    return parsed;
                }
            }
        }

        // Legacy fallback: look for the configured names in the item's custom name.
        ApsConfig.Wands cfg = ApsAreasMod.config().wands;
        // This is a substring match on the plain text of the custom name, so decorated names still
        // match. The main name is tried first, so a name containing both names resolves to AREA.
        if (cfg.legacyNameDetection) {
            class_2561 name = stack.method_57824(class_9334.field_49631);
            if (name != null) {
                String plain = name.getString();
                // The empty check matters because every string contains the empty string, which
                // would otherwise make every named item a wand.
                if (!cfg.mainName.isEmpty() && plain.contains(cfg.mainName)) {
                    return WandType.AREA;
                }
                if (!cfg.subName.isEmpty() && plain.contains(cfg.subName)) {
                    return WandType.SUBSECTION;
                }
            }
        }
        return null;
    }

    /** Look up an item by id, returning the fallback for an invalid or unknown id. */
    private static class_1792 resolve(String id, class_1792 fallback) {
        class_2960 parsed = class_2960.method_12829(id);
        // An unparsable id falls back without a registry lookup.
        if (parsed == null) {
            return fallback;
        }
        class_1792 item = class_7923.field_41178.method_10223(parsed);
        // An unknown id resolves to the registry's default item; that's not a usable wand.
        return item == class_1802.field_8162 ? fallback : item;
    }
}
