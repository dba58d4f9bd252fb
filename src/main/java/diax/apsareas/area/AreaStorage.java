/*
 * Persists the manually created areas as a pretty-printed JSON document, areas.json, in a settable
 * directory, and reads export files and raw JSON through the same Area validation. load reads that
 * file; when it cannot be parsed, load moves it aside and falls back to the newest backup that
 * parses. With no areas.json at all, load asks LegacyImporter for older data and saves it. save
 * drops pack-provided areas, first copies the existing file as a timed backup, then writes through
 * a temporary file and a rename. setDirectory resets the shared state (paths, last backup time,
 * last known modification time), and changedExternally compares that stored time with the disk.
 */
package diax.apsareas.area;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import diax.apsareas.ApsAreasMod;
import diax.apsareas.config.ApsConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Reads and writes the manual area store ({@code areas.json}) plus the backup, export and
 * import files. Pack/datapack areas are never persisted here.
 */
public final class AreaStorage {

    /**
     * Pretty printing keeps the store readable by hand, and HTML escaping is off so characters
     * such as < or = in commands are written as they are instead of as unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /** The on-disk document. */
    private static final class AreaFile {
        /**
         * Written into every saved or exported document; parse reads it into the object but never
         * checks it.
         */
        private int version = 3;
        private List<Area> areas = new ArrayList<>();
    }

    private Path directory;
    private Path file;
    /**
     * Wall-clock millis of the last backup taken by backupIfDue. It is 0 after setDirectory, so
     * the first save that finds areas.json with backups enabled copies it at once.
     */
    private long lastBackup;
    /** Last-modified time of {@code areas.json} as we know it, to detect outside edits. */
    private long knownModified;

    public AreaStorage(Path directory) {
        setDirectory(directory);
    }

    /** Points storage at a directory. */
    public void setDirectory(Path directory) {
        this.directory = directory;
        this.file = directory.resolve("areas.json");
        this.lastBackup = 0L;
        // Zero means no time recorded yet, so changedExternally reports any existing areas.json as
        // changed until load or save records its time.
        this.knownModified = 0L;
    }

    public Path directory() {
        return directory;
    }

    /**
     * Whether {@code areas.json} was modified by something other than this mod — an external edit
     * that has not been reloaded yet. A freshly loaded or saved file always matches.
     */
    public boolean changedExternally() {
        try {
            // A missing file counts as unchanged. Example: knownModified 1000 and a hand edit that
            // moves the disk time to 1500 give true until the next load or save.
            return Files.exists(file) && Files.getLastModifiedTime(file).toMillis() != knownModified;
        } catch (IOException e) {
            // A timestamp that cannot be read is treated as no outside change.
            return false;
        }
    }

    /** Records the current on-disk modification time so later checks can spot outside edits. */
    private void rememberModified() {
        try {
            // Called after load and after a successful save, so the mod's own writes do not count
            // as outside edits.
            knownModified = Files.exists(file) ? Files.getLastModifiedTime(file).toMillis() : 0L;
        } catch (IOException e) {
            knownModified = 0L;
        }
    }

    /** Loads the store, falling back to the newest backup or migrating a legacy file. */
    public List<Area> load() {
        List<Area> result = new ArrayList<>();
        if (Files.exists(file)) {
            List<Area> parsed = parse(file);
            // null only means the file could not be read or decoded; a file whose entries were all
            // rejected still gives an empty, non-null list.
            if (parsed == null) {
                ApsAreasMod.LOGGER.error("Areas file is unreadable, trying the newest backup");
                try {
                    // The unreadable file is kept as areas.json.broken, replacing any earlier one.
                    // When this move succeeds, the save inside restoreFromBackup finds no
                    // areas.json and so takes no backup of the broken file.
                    Files.move(file, file.resolveSibling("areas.json.broken"),
                            StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    ApsAreasMod.LOGGER.error("Failed to move broken areas file", e);
                }
                parsed = restoreFromBackup();
            }
            // With no usable backup either, the result stays empty and the store starts with no
            // manual areas.
            if (parsed != null) {
                result.addAll(parsed);
            }
            rememberModified();
            return result;
        }

        // Reached only when areas.json is absent. Any non-null result, even an empty one, is saved
        // as areas.json, and the legacy file is renamed only once that file exists, so the import
        // runs once and a failed save leaves it for the next start.
        List<Area> legacy = LegacyImporter.importAreas(directory);
        if (legacy != null) {
            result.addAll(legacy);
            save(result);
            if (Files.exists(file)) LegacyImporter.markMigrated(directory);
        }
        return result;
    }

    /**
     * Shared by load, backup restore and readExport. It returns null on any read or JSON error,
     * otherwise the entries whose normalize() returns true, with a warning for each null or
     * rejected entry.
     */
    private List<Area> parse(Path path) {
        try {
            AreaFile data = GSON.fromJson(Files.readString(path, StandardCharsets.UTF_8), AreaFile.class);
            List<Area> result = new ArrayList<>();
            if (data != null && data.areas != null) {
                for (Area area : data.areas) {
                    if (area != null && area.normalize()) {
                        result.add(area);
                    } else {
                        ApsAreasMod.LOGGER.warn("Skipping invalid area entry");
                    }
                }
            }
            return result;
        } catch (Exception e) {
            ApsAreasMod.LOGGER.error("Could not parse {}: {}", path, e.getMessage());
            return null;
        }
    }

    /**
     * Backups are named areas-<millis>.json, so a reverse sort of file names puts the newest first
     * when the millis have the same number of digits. The first file that parses is saved as
     * areas.json and returned; null comes back when the folder is missing, no file parses or
     * listing fails.
     */
    private List<Area> restoreFromBackup() {
        Path backups = directory.resolve("backups");
        if (!Files.isDirectory(backups)) {
            return null;
        }
        try (Stream<Path> stream = Files.list(backups)) {
            List<Path> files = stream.filter(p -> p.getFileName().toString().endsWith(".json"))
                    .sorted(Comparator.comparing((Path p) -> p.getFileName()).reversed()).toList();
            for (Path candidate : files) {
                List<Area> parsed = parse(candidate);
                if (parsed != null) {
                    ApsAreasMod.LOGGER.warn("Restored {} areas from backup {}", parsed.size(),
                            candidate.getFileName());
                    save(parsed);
                    return parsed;
                }
            }
        } catch (IOException e) {
            ApsAreasMod.LOGGER.error("Failed to read backups", e);
        }
        return null;
    }

    /** Writes the manual areas atomically, creating a backup when one is due. */
    public void save(Collection<Area> areas) {
        // Pack-provided areas are filtered out here, so callers may pass the whole area
        // collection.
        AreaFile data = new AreaFile();
        for (Area area : areas) {
            if (!area.isPackProvided()) {
                data.areas.add(area);
            }
        }
        try {
            Files.createDirectories(directory);
            // Runs before the write, so the backup holds the previous contents of areas.json.
            backupIfDue();
            // Writing areas.json.tmp and renaming it over areas.json replaces the file in one step
            // where the file system supports atomic moves; otherwise a plain replacing move is
            // used.
            Path temp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(temp, GSON.toJson(data), StandardCharsets.UTF_8);
            try {
                Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
            }
            // Recorded only after the move succeeds, so a failed write keeps the earlier known
            // time.
            rememberModified();
        } catch (IOException e) {
            // Failures are logged, not thrown, so callers get no signal that nothing was written.
            ApsAreasMod.LOGGER.error("Failed to save areas", e);
        }
    }

    private void backupIfDue() throws IOException {
        ApsConfig.Backup cfg = ApsAreasMod.config().backup;
        if (!cfg.enabled || !Files.exists(file)) {
            return;
        }
        long now = System.currentTimeMillis();
        // Example: with intervalMinutes 30 the window is 1,800,000 ms, so a save ten minutes after
        // the last backup takes none.
        if (now - lastBackup < cfg.intervalMinutes * 60_000L) {
            return;
        }
        // Set before the copy, so a copy that throws still delays the next attempt by a full
        // interval.
        lastBackup = now;
        Path backups = directory.resolve("backups");
        Files.createDirectories(backups);
        Files.copy(file, backups.resolve("areas-" + now + ".json"), StandardCopyOption.REPLACE_EXISTING);
        // Files.copy without COPY_ATTRIBUTES does not promise to keep timestamps, so the copy's
        // time is set to the same moment its name carries.
        Files.setLastModifiedTime(backups.resolve("areas-" + now + ".json"), FileTime.fromMillis(now));

        try (Stream<Path> stream = Files.list(backups)) {
            List<Path> files = stream.filter(p -> p.getFileName().toString().endsWith(".json"))
                    .sorted(Comparator.comparing((Path p) -> p.getFileName()).reversed()).toList();
            // Names sort newest first, so indexes from maxCopies upward are the oldest; with
            // maxCopies 5 and seven backups, the sixth and seventh are deleted.
            for (int i = cfg.maxCopies; i < files.size(); i++) {
                Files.deleteIfExists(files.get(i));
            }
        }
    }

    /** Target of an export file with a safe name. */
    public Path exportFile(String name) {
        // Every character other than letters, digits, underscore, dot and hyphen becomes an
        // underscore, so "my area/1" maps to exports/my_area_1.json.
        return directory.resolve("exports").resolve(name.replaceAll("[^A-Za-z0-9_.-]", "_") + ".json");
    }

    public boolean export(Collection<Area> areas, String name) {
        AreaFile data = new AreaFile();
        // Unlike save, every area passed in is written, pack-provided ones included, and an export
        // with the same name is overwritten.
        data.areas.addAll(areas);
        Path target = exportFile(name);
        try {
            Files.createDirectories(target.getParent());
            Files.writeString(target, GSON.toJson(data), StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            ApsAreasMod.LOGGER.error("Failed to export areas", e);
            return false;
        }
    }

    /** Reads an export file, or {@code null} when missing or unreadable. */
    public List<Area> readExport(String name) {
        // Uses the same name mapping as export, so any name given to export finds the same file
        // here.
        Path source = exportFile(name);
        if (!Files.exists(source)) {
            return null;
        }
        // Gives null for unreadable JSON and an empty list when no entry passes normalize.
        return parse(source);
    }

    /** Parses an area document from raw JSON (used by the datapack loader). */
    public List<Area> parseJson(String json) {
        // Same validation as parse, but from a string and without logging. Invalid entries are
        // dropped silently, and any JSON error gives null, which PackAreaLoader reports per file.
        try {
            AreaFile data = GSON.fromJson(json, AreaFile.class);
            List<Area> result = new ArrayList<>();
            if (data != null && data.areas != null) {
                for (Area area : data.areas) {
                    if (area != null && area.normalize()) {
                        result.add(area);
                    }
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
