// Stand-in for Minecraft's Items (intermediary class_1802): the item constants ApsAreas names, registered under guessed ids; not the real code.
package net.minecraft;

/**
 * Only the listed items and the extras in the static block are registered here, whereas
 * Minecraft's Items registers every vanilla item at startup.
 */
public final class class_1802 {
    public static final class_1792 field_8162 = item("air", 64);
    public static final class_1792 field_8647 = item("wooden_pickaxe", 1);
    public static final class_1792 field_8876 = item("wooden_shovel", 1);
    public static final class_1792 field_8895 = item("filled_map", 64);
    public static final class_1792 field_8204 = item("map", 64);
    public static final class_1792 field_8107 = item("arrow", 64);
    public static final class_1792 field_8687 = item("emerald", 64);
    public static final class_1792 field_8557 = item("clock", 64);
    public static final class_1792 field_8674 = item("writable_book", 1);
    public static final class_1792 field_8725 = item("redstone", 64);
    public static final class_1792 field_8077 = block("barrier");
    public static final class_1792 field_8594 = block("tripwire_hook");
    public static final class_1792 field_8634 = item("ender_pearl", 16);
    public static final class_1792 field_8255 = block("iron_bars");
    public static final class_1792 field_8865 = block("lever");
    public static final class_1792 field_8866 = block("command_block");
    public static final class_1792 field_8799 = block("chain_command_block");
    public static final class_1792 field_8788 = item("paper", 64);
    public static final class_1792 field_8111 = item("book", 64);
    public static final class_1792 field_8626 = item("bucket", 16);
    public static final class_1792 field_8251 = item("ender_eye", 64);
    public static final class_1792 field_8187 = block("tnt");

    static {
        // Host extras without constants, so a driver can hold common blocks and gate items.
        for (String id : new String[] {"stone", "dirt", "grass_block", "cobblestone", "oak_planks", "oak_log",
                "glass", "sand", "chest", "barrel", "furnace", "torch"}) {
            block(id);
        }
        for (String id : new String[] {"diamond", "gold_ingot", "iron_ingot", "stick", "bread", "gold_nugget"}) {
            item(id, 64);
        }
        for (String id : new String[] {"golden_axe", "wooden_axe", "stone_axe", "iron_sword", "diamond_sword"}) {
            item(id, 1);
        }
    }

    private class_1802() {
    }

    /** Host helper: forces the constants to be registered. */
    static void init() {
    }

    private static class_1792 item(String path, int maxCount) {
        class_2960 id = class_2960.method_60654("minecraft:" + path);
        return class_7923.field_41178.register(id, new class_1792(id, maxCount));
    }

    private static class_1792 block(String path) {
        class_2960 id = class_2960.method_60654("minecraft:" + path);
        return class_7923.field_41178.register(id, new class_1747(id, class_2248.byId(id.toString())));
    }
}
