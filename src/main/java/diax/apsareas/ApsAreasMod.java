/*
 * Boots the mod and holds its shared objects: the config manager, area registry, player-data store
 * and tracker live in static fields filled by onInitialize and read back through static accessors.
 * Initialization loads config, areas and player data from the config directory, then registers
 * listeners; on server start the registry and player data may be pointed at a world folder and
 * reloaded. Each server tick drives the scheduler, display and tracker, then housekeeping, which
 * saves player data periodically and, when enabled, reloads config or areas changed on disk.
 * Disconnects and shutdown also write player data.
 */
package diax.apsareas;

import diax.apsareas.area.AreaRegistry;
import diax.apsareas.area.AreaTracker;
import diax.apsareas.area.PackAreaLoader;
import diax.apsareas.area.PlayerDataStore;
import diax.apsareas.area.Protection;
import diax.apsareas.area.Scheduler;
import diax.apsareas.command.ApsAreasCommand;
import diax.apsareas.command.PlayerCommand;
import diax.apsareas.config.ApsConfig;
import diax.apsareas.config.ConfigManager;
import diax.apsareas.display.Display;
import diax.apsareas.menu.ChatPrompts;
import diax.apsareas.network.NetworkHandler;
import diax.apsareas.wand.SelectionManager;
import diax.apsareas.wand.SelectionVisualizer;
import diax.apsareas.wand.WandListener;

import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point. Wires the registry, tracker, commands, events and storage together.
 */
public final class ApsAreasMod implements ModInitializer {

    public static final String MOD_ID = "apsareas";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /** Ticks between periodic player-data saves during a session (5 minutes). */
    private static final int PLAYER_DATA_SAVE_INTERVAL = 6000;

    /**
     * These stay null until onInitialize runs, and the accessors below return them as they are, so
     * a call made earlier sees null.
     */
    private static ConfigManager configManager;
    private static AreaRegistry registry;
    private static AreaTracker tracker;
    private static PlayerDataStore playerData;

    /**
     * Tick counters for housekeeping; watchCounter only advances while hot reload is on, and
     * saveCounter advances every tick.
     */
    private static int watchCounter = 0;
    private static int saveCounter = 0;

    public static ApsConfig config() {
        return configManager.get();
    }

    public static ConfigManager configManager() {
        return configManager;
    }

    public static AreaRegistry areas() {
        return registry;
    }

    public static AreaTracker tracker() {
        return tracker;
    }

    public static PlayerDataStore playerData() {
        return playerData;
    }

    /** Reloads config and areas from disk. */
    public static void reload() {
        // Config loads first so the next housekeeping tick reads the new storage settings; player
        // data is not reloaded here.
        configManager.load();
        registry.load();
        SelectionVisualizer.clearCache();
    }

    @Override
    public void onInitialize() {
        Path configDir = FabricLoader.getInstance().getConfigDir().resolve(MOD_ID);
        configManager = new ConfigManager(configDir);
        // Config must load before the storage objects are built, and all three start in the config
        // directory; SERVER_STARTED may later repoint the registry and player data.
        configManager.load();

        registry = new AreaRegistry(configDir);
        registry.load();

        playerData = new PlayerDataStore(configDir);
        playerData.load();

        tracker = new AreaTracker();

        NetworkHandler.register();
        WandListener.register();
        SelectionVisualizer.register();
        Protection.register();
        PackAreaLoader.register();

        CommandRegistrationCallback.EVENT.register((dispatcher, access, env) -> {
            ApsAreasCommand.register(dispatcher);
            PlayerCommand.register(dispatcher);
        });

        // Runs once per server tick in this order, so housekeeping's saves and reloads happen
        // after the tracker has processed the tick.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            Scheduler.tick(server);
            Display.tick(server);
            tracker.tick(server);
            housekeeping(server);
        });

        // Under Fabric's ALLOW event, a false result from ChatPrompts.handle keeps the chat
        // message from being broadcast.
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register((message, sender, params) ->
                ChatPrompts.handle(sender, message.method_46291().getString()));

        // Clears this player's session state and writes player data on every disconnect, in
        // addition to the periodic save.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            tracker.onDisconnect(handler.field_14140);
            SelectionManager.clearAll(handler.field_14140.method_5667());
            ChatPrompts.cancel(handler.field_14140.method_5667());
            playerData.save();
        });

        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // With per-world storage, the data loaded from the config directory in onInitialize is
            // replaced by a reload from the world's MOD_ID folder.
            if (config().storage.perWorld) {
                Path worldDir = server.method_27050(class_5218.field_24188).resolve(MOD_ID);
                registry.setDirectory(worldDir);
                registry.load();
                playerData.setDirectory(worldDir);
                playerData.load();
                LOGGER.info("Using per-world storage at {}", worldDir);
            }
        });

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // Registry and player data are written before the in-memory tracker and scheduler
            // state is dropped.
            registry.save();
            playerData.save();
            tracker.clear();
            Scheduler.clear();
        });

        LOGGER.info("APS Areas loaded with {} areas", registry.size());
    }

    private static void housekeeping(MinecraftServer server) {
        ApsConfig.Storage storage = config().storage;

        // With the 6000 interval, the 6000th tick saves and resets the counter to 0, whether or
        // not hot reload is on.
        if (++saveCounter >= PLAYER_DATA_SAVE_INTERVAL) {
            saveCounter = 0;
            playerData.save();
        }

        if (!storage.hotReload) {
            return;
        }
        // Example: with hotReloadIntervalTicks at 100, the disk checks run on every 100th tick
        // while hot reload stays on; a value of 1 or less checks every tick.
        if (++watchCounter < storage.hotReloadIntervalTicks) {
            return;
        }
        watchCounter = 0;

        // A changed config also clears the selection visualizer cache, matching what reload()
        // does.
        if (configManager.changedExternally()) {
            configManager.load();
            SelectionVisualizer.clearCache();
            LOGGER.info("Config reloaded after external change");
        }

        if (registry.hotReloadNeeded()) {
            registry.load();
            LOGGER.info("Areas reloaded after external change ({} areas)", registry.size());
        }
    }
}
