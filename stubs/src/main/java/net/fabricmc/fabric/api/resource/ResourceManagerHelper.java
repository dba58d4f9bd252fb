// Stand-in for Fabric API's ResourceManagerHelper: keeps the reload listeners of each resource type; not the real code.
package net.fabricmc.fabric.api.resource;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_3264;
import net.minecraft.class_3300;

public final class ResourceManagerHelper {
    private static final Map<class_3264, ResourceManagerHelper> HELPERS = new EnumMap<>(class_3264.class);

    private final List<SimpleSynchronousResourceReloadListener> listeners = new CopyOnWriteArrayList<>();

    private ResourceManagerHelper() {
    }

    public static synchronized ResourceManagerHelper get(class_3264 type) {
        return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper());
    }

    /** Adds the listener unless one with the same id is already registered (then it is ignored). */
    public void registerReloadListener(SimpleSynchronousResourceReloadListener listener) {
        for (SimpleSynchronousResourceReloadListener existing : listeners) {
            if (existing.getFabricId().equals(listener.getFabricId())) {
                return;
            }
        }
        listeners.add(listener);
    }

    // ---------------------------------------------------------------- host hooks

    /** Host hook: runs every registered listener, in registration order, against the given manager. */
    public void reload(class_3300 manager) {
        for (SimpleSynchronousResourceReloadListener listener : listeners) {
            listener.method_14491(manager);
        }
    }
}
