// Stand-in for the permissions library's Permissions: with no permission provider present, a check falls back to the source's permission level; not the real code.
package me.lucko.fabric.api.permissions.v0;

import net.minecraft.class_2168;

public final class Permissions {
    private Permissions() {
    }

    public static boolean check(class_2168 source, String permission, int defaultRequiredLevel) {
        return source.method_9259(defaultRequiredLevel);
    }
}
