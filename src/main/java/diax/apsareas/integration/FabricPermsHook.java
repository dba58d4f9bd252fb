/*
 * Answers permission checks by node through the permissions library and falls back to the source's
 * vanilla permission level when that call throws.
 */
package diax.apsareas.integration;

import me.lucko.fabric.api.permissions.v0.Permissions;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;

/**
 * Optional bridge to the fabric-permissions-api, falling back to vanilla
 * permission levels when it cannot be used.
 */
public final class FabricPermsHook {

    /**
     * Computed once when the class loads. check() does not consult it.
     */
    private static final boolean AVAILABLE =
            FabricLoader.getInstance().isModLoaded("fabric-permissions-api-v0");

    private FabricPermsHook() {
    }

    public static boolean available() {
        return AVAILABLE;
    }

    /** Evaluate a node, falling back to the vanilla permission level. */
    public static boolean check(class_2168 source, String node, int defaultLevel) {
        try {
            return Permissions.check(source, node, defaultLevel);
        } catch (Throwable t) {
            return source.method_9259(defaultLevel);
        }
    }
}
