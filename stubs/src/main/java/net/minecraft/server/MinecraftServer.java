// Stand-in for Minecraft's MinecraftServer: worlds, players, ticks and commands held in memory, plus host hooks a driver uses to run it; not the real code.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7157;

public class MinecraftServer {
    private final Path runDir;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    private final class_2170 commandManager;
    /** Every profile that has joined, by lowercased name (the user cache). */
    private final Map<String, GameProfile> knownProfiles = new HashMap<>();
    private final Map<UUID, Integer> opLevels = new HashMap<>();
    private int ticks;
    private boolean running;

    /**
     * Creates the overworld (blocks from y -64 to 319, grass at y 63 over stone), an empty nether and
     * end (y 0 to 255), and the command manager, which fires CommandRegistrationCallback.
     */
    public MinecraftServer(Path runDir) {
        this.runDir = runDir;
        worlds.put(class_1937.field_25179, new class_3218(this, class_1937.field_25179, -64, 384, 64));
        worlds.put(class_1937.field_25180, new class_3218(this, class_1937.field_25180, 0, 256, Integer.MIN_VALUE));
        worlds.put(class_1937.field_25181, new class_3218(this, class_1937.field_25181, 0, 256, Integer.MIN_VALUE));
        commandManager = new class_2170(class_2170.class_5364.field_25421, new class_7157());
    }

    // ---------------------------------------------------------------- what the mod calls

    public class_3324 method_3760() {
        return playerManager;
    }

    /** Ticks run since the server started. */
    public int method_3780() {
        return ticks;
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    /** A path inside the world folder (run folder/world). */
    public Path method_27050(class_5218 path) {
        return runDir.resolve("world").resolve(path.getRelativePath()).normalize();
    }

    /** The operator level of a profile (0 when not an operator). */
    public int getOpLevel(GameProfile profile) {
        return opLevels.getOrDefault(profile.getId(), 0);
    }

    /** A profile by name: online players first, then anyone who joined before; null if unknown. */
    public GameProfile findProfile(String name) {
        class_3222 online = playerManager.getPlayer(name);
        return online != null ? online.getGameProfile() : knownProfiles.get(name.toLowerCase());
    }

    // ---------------------------------------------------------------- host hooks for a driver

    public Path hostRunDirectory() {
        return runDir;
    }

    /** Fires SERVER_STARTED. */
    public void hostStart() {
        running = true;
        System.out.println("[server] started in " + runDir);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** Fires SERVER_STOPPING, then disconnects every player. */
    public void hostStop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        for (class_3222 player : new ArrayList<>(playerManager.method_14571())) {
            hostLeave(player);
        }
        running = false;
        System.out.println("[server] stopped");
    }

    public boolean hostRunning() {
        return running;
    }

    /**
     * Runs n server ticks. Each advances the tick count and the time of day, counts down status
     * effects, fires END_SERVER_TICK, then prints the particles each player
     * was sent during the tick.
     */
    public void hostTick(int n) {
        for (int i = 0; i < n; i++) {
            ticks++;
            for (class_3218 world : worlds.values()) {
                world.hostSetTimeOfDay(world.method_8532() + 1);
                world.hostTick();
            }
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
            for (class_3222 player : playerManager.method_14571()) {
                player.flushParticles();
            }
        }
    }

    /**
     * Connects a player with the offline-mode UUID for the name, standing in the overworld at
     * 0.5 64 0.5. Everyone online is told "NAME joined the game" and the player gets the command
     * tree. With withClient the player plays on this machine's client, which has the mod.
     */
    public class_3222 hostJoin(String name, boolean withClient) {
        if (playerManager.getPlayer(name) != null) {
            throw new IllegalStateException(name + " is already online");
        }
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(uuid, name);
        knownProfiles.put(name.toLowerCase(), profile);
        class_3218 overworld = worlds.get(class_1937.field_25179);
        class_3222 player = new class_3222(this, overworld, profile);
        player.setPosition(0.5, 64, 0.5);
        playerManager.method_14571().add(player);
        for (class_3222 online : playerManager.method_14571()) {
            online.hostSend("", name + " joined the game");
        }
        playerManager.method_14576(player);
        if (withClient) {
            ServerPlayNetworking.hostConnectClient(player);
        }
        return player;
    }

    /** Disconnects a player: DISCONNECT fires, the player is removed, and the rest are told. */
    public void hostLeave(class_3222 player) {
        if (!playerManager.method_14571().contains(player)) {
            return;
        }
        player.method_7346();
        ServerPlayNetworking.hostDisconnectClient(player);
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, this);
        playerManager.method_14571().remove(player);
        for (class_3222 online : playerManager.method_14571()) {
            online.hostSend("", player.getGameProfile().getName() + " left the game");
        }
    }

    /** The online player with this name, or null. */
    public class_3222 hostPlayer(String name) {
        return playerManager.getPlayer(name);
    }

    /** Sets the operator level (0 to 4) of a player who has joined; an online player gets the command tree again. */
    public void hostSetOpLevel(String name, int level) {
        GameProfile profile = findProfile(name);
        if (profile == null) {
            throw new IllegalArgumentException("Unknown player " + name);
        }
        opLevels.put(profile.getId(), level);
        class_3222 online = playerManager.getPlayer(name);
        if (online != null) {
            playerManager.method_14576(online);
        }
    }

    /** The console command source (level 4). */
    public class_2168 hostConsole() {
        return class_2168.ofConsole(this);
    }

    /** Runs a command line from a source; errors go to the source. Returns the command result. */
    public int hostRun(class_2168 source, String line) {
        return commandManager.execute(source, line);
    }

    /** Runs a command line from the console. */
    public int hostRun(String line) {
        return hostRun(hostConsole(), line);
    }

    /** The world with this dimension id ("minecraft:overworld", "minecraft:the_nether", "minecraft:the_end"), or null. */
    public class_3218 hostWorld(String dimension) {
        for (Map.Entry<class_5321<class_1937>, class_3218> e : worlds.entrySet()) {
            if (e.getKey().method_29177().toString().equals(dimension)) {
                return e.getValue();
            }
        }
        return null;
    }

    /** Sends a system line to every online player. */
    public void hostBroadcast(class_2561 message) {
        for (class_3222 player : playerManager.method_14571()) {
            player.method_7353(message, false);
        }
    }
}
