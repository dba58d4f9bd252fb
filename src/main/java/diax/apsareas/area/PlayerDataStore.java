/*
 * Keeps per-player visit data and per-area totals in memory and stores both as one pretty-printed
 * JSON file, playerdata.json, inside a directory. load replaces memory with the file's contents,
 * or with empty data when the file is missing or unreadable. Mutators set a dirty flag, and save
 * writes only while that flag is set. Area ids are lowercased with Locale.ROOT on every lookup, so
 * "Spawn" and "spawn" share one entry. get and stats create entries on demand and repair null
 * collections, while peek and peekStats return null instead of creating anything.
 */
package diax.apsareas.area;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import diax.apsareas.ApsAreasMod;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Player and area data: visit history, discovered areas, keys, and stats. */
public final class PlayerDataStore {
    /** Per-player data; field names are the on-disk JSON contract. */
    public static final class PlayerData {
        public String name = "";
        /** areaId → visit count. */
        public Map<String, Integer> visits = new HashMap<>();
        /** Ids of areas this player has discovered. */
        public Set<String> discovered = new HashSet<>();
        /** Per-area keyed values, migrated along with area renames. */
        public Map<String, Long> keys = new HashMap<>();
        public boolean muted;
        public boolean hudOff;
        public String seenVersion = "";
    }

    /** Area-level aggregates. */
    public static final class AreaStats {
        public int visits;
        public Set<String> visitors = new HashSet<>();
    }

    /**
     * Root JSON object. Gson fills absent keys from these initializers, but an explicit null in
     * the file overrides them, hence the null checks in load.
     */
    private static final class FileData {
        private int version = 1;
        private Map<String, PlayerData> players = new HashMap<>();
        private Map<String, AreaStats> stats = new HashMap<>();
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private Path file;
    private FileData data = new FileData();
    /**
     * Set by each mutator here and by callers through markDirty. Cleared by load and by a
     * successful save.
     */
    private boolean dirty;

    public PlayerDataStore(Path directory) {
        this.file = directory.resolve("playerdata.json");
    }

    /**
     * Only changes the target path; nothing is reloaded or moved, and data in memory goes to the
     * new path on the next dirty save.
     */
    public void setDirectory(Path directory) {
        this.file = directory.resolve("playerdata.json");
    }

    public void load() {
        data = new FileData();
        dirty = false;
        // A missing file leaves empty, clean data, so a save before any change writes nothing.
        if (!Files.exists(file)) {
            return;
        }
        try {
            FileData loaded = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), FileData.class);
            // Gson returns null for empty input; the fresh FileData from above is kept in that
            // case.
            if (loaded != null) {
                data = loaded;
                if (data.players == null) {
                    data.players = new HashMap<>();
                }
                if (data.stats == null) {
                    data.stats = new HashMap<>();
                }
            }
        } catch (Exception e) {
            ApsAreasMod.LOGGER.error("Player data is unreadable, starting fresh", e);
            try {
                Files.move(file, file.resolveSibling("playerdata.json.broken"), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ex) {
                ApsAreasMod.LOGGER.error("Failed to back up broken player data", ex);
            }
        }
    }

    public void save() {
        if (!dirty) {
            return;
        }
        try {
            Files.createDirectories(file.getParent());
            // The data is written to playerdata.json.tmp first, then moved over the real file, so
            // an interrupted write leaves the old file intact.
            Path temp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(temp, GSON.toJson(data), StandardCharsets.UTF_8);
            try {
                Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
            }
            // Reached only after the move succeeds. On IOException the flag stays set, so the next
            // save tries again.
            dirty = false;
        } catch (IOException e) {
            ApsAreasMod.LOGGER.error("Failed to save player data", e);
        }
    }

    /** Mutable data for a player, created on demand. Call {@link #markDirty()} after modifying. */
    public PlayerData get(UUID uuid) {
        // Keyed by the UUID's string form. Creating an entry here does not set dirty, so a new,
        // unchanged player is not saved on its own.
        PlayerData player = data.players.computeIfAbsent(uuid.toString(), k -> new PlayerData());
        if (player.visits == null) {
            player.visits = new HashMap<>();
        }
        if (player.discovered == null) {
            player.discovered = new HashSet<>();
        }
        if (player.keys == null) {
            player.keys = new HashMap<>();
        }
        return player;
    }

    /**
     * Returns null for an unknown player and repairs nothing, so callers must check, as visits and
     * hasVisited do.
     */
    public PlayerData peek(UUID uuid) {
        return data.players.get(uuid.toString());
    }

    public void markDirty() {
        this.dirty = true;
    }

    public AreaStats stats(String areaId) {
        AreaStats stats = data.stats.computeIfAbsent(areaId.toLowerCase(Locale.ROOT), k -> new AreaStats());
        if (stats.visitors == null) {
            stats.visitors = new HashSet<>();
        }
        return stats;
    }

    public AreaStats peekStats(String areaId) {
        return data.stats.get(areaId.toLowerCase(Locale.ROOT));
    }

    /** Records one visit. Returns the new total for this player. */
    public int recordVisit(UUID uuid, String name, String areaId) {
        // For example, two calls with area "Spawn" give visits["spawn"] = 2 and return 2.
        // stats("Spawn") would then show visits 2, but visitors holds this UUID only once because
        // it is a set.
        String key = areaId.toLowerCase(Locale.ROOT);
        PlayerData player = get(uuid);
        // The name is overwritten on each visit, so findByName matches the most recent name seen.
        player.name = name;
        int total = player.visits.merge(key, 1, Integer::sum);
        player.discovered.add(key);
        AreaStats stats = stats(areaId);
        stats.visits++;
        stats.visitors.add(uuid.toString());
        dirty = true;
        return total;
    }

    public int visits(UUID uuid, String areaId) {
        PlayerData player = peek(uuid);
        return player == null || player.visits == null ? 0 : player.visits.getOrDefault(areaId.toLowerCase(Locale.ROOT), 0);
    }

    public boolean hasVisited(UUID uuid, String areaId) {
        PlayerData player = peek(uuid);
        return player != null && player.discovered != null && player.discovered.contains(areaId.toLowerCase(Locale.ROOT));
    }

    /** Migrates all player/stat keys when an area is renamed. */
    public void renameArea(String oldId, String newId) {
        String from = oldId.toLowerCase(Locale.ROOT);
        String to = newId.toLowerCase(Locale.ROOT);
        // If an entry already exists under the new id, put replaces it rather than adding to it;
        // stats below behave the same way. dirty is set even when nothing matched.
        for (PlayerData player : data.players.values()) {
            if (player.visits != null && player.visits.containsKey(from)) {
                player.visits.put(to, player.visits.remove(from));
            }
            if (player.discovered != null && player.discovered.remove(from)) {
                player.discovered.add(to);
            }
            if (player.keys != null && player.keys.containsKey(from)) {
                player.keys.put(to, player.keys.remove(from));
            }
        }
        AreaStats stats = data.stats.remove(from);
        if (stats != null) {
            data.stats.put(to, stats);
        }
        dirty = true;
    }

    /** Looks up a previously seen player by name (case-insensitive). */
    public UUID findByName(String name) {
        // A linear scan over a HashMap, so if two UUIDs share a name, which one is returned is
        // unspecified. A stored key that is not a valid UUID ends the search with null instead of
        // continuing.
        for (Map.Entry<String, PlayerData> entry : data.players.entrySet()) {
            if (entry.getValue().name != null && entry.getValue().name.equalsIgnoreCase(name)) {
                try {
                    return UUID.fromString(entry.getKey());
                } catch (IllegalArgumentException ignored) {
                    return null;
                }
            }
        }
        return null;
    }
}
