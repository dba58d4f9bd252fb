// Stand-in for Minecraft's Registries (intermediary class_7923): items, status effects and particle types held in memory; not the real code.
package net.minecraft;

public final class class_7923 {
    /** Items; unknown ids give minecraft:air (class_1802.field_8162). */
    public static final class_2378<class_1792> field_41178 = new class_2378<>(class_2960.method_60654("minecraft:air"));
    public static final class_2378<class_1291> field_41174 = new class_2378<>(null);
    public static final class_2378<class_2396<?>> field_41180 = new class_2378<>(null);

    static {
        for (String id : new String[] {"speed", "slowness", "haste", "mining_fatigue", "strength",
                "instant_health", "instant_damage", "jump_boost", "nausea", "regeneration", "resistance",
                "fire_resistance", "water_breathing", "invisibility", "blindness", "night_vision", "hunger",
                "weakness", "poison", "wither", "health_boost", "absorption", "saturation", "glowing",
                "levitation", "luck", "unluck", "slow_falling", "conduit_power", "dolphins_grace",
                "bad_omen", "hero_of_the_village", "darkness"}) {
            class_2960 key = class_2960.method_60654("minecraft:" + id);
            field_41174.register(key, new class_1291(key));
        }
        for (String id : new String[] {"flame", "soul_fire_flame", "end_rod", "glow", "scrape",
                "happy_villager", "angry_villager", "heart", "crit", "enchanted_hit", "portal", "cloud",
                "smoke", "witch", "note", "totem_of_undying", "electric_spark", "wax_on", "wax_off"}) {
            class_2960 key = class_2960.method_60654("minecraft:" + id);
            field_41180.register(key, new class_2400(key));
        }
        // Parameterised particle types are not particle effects by themselves.
        for (String id : new String[] {"dust", "block", "item"}) {
            class_2960 key = class_2960.method_60654("minecraft:" + id);
            field_41180.register(key, new class_2396<>(key));
        }
        // Loading the item constants fills field_41178.
        class_1802.init();
    }

    private class_7923() {
    }
}
