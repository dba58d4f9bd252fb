// Stand-in for Minecraft's RegistryKeys (intermediary class_7924): only the world registry key ApsAreas uses; not the real code.
package net.minecraft;

public final class class_7924 {
    public static final class_5321<class_2378<class_1937>> field_41223 =
            class_5321.ofRegistry(class_2960.method_60654("minecraft:dimension"));

    private class_7924() {
    }
}
