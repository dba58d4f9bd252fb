// Stand-in for Fabric Loader's FabricLoader: game and config directories and the set of loaded mod ids, all set by the host; not the real code.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private volatile Path gameDir = Path.of("").toAbsolutePath();
    private final Set<String> loadedMods = ConcurrentHashMap.newKeySet();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The config directory: {@code <gameDir>/config}. */
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public boolean isModLoaded(String id) {
        return loadedMods.contains(id);
    }

    // ---------------------------------------------------------------- host hooks

    /** Host hook: sets the game directory (the config directory is its "config" child). */
    public static void setup(Path gameDir) {
        INSTANCE.gameDir = gameDir.toAbsolutePath();
    }

    /** Host hook: makes isModLoaded(id) answer true. */
    public static void markLoaded(String id) {
        INSTANCE.loadedMods.add(id);
    }
}
