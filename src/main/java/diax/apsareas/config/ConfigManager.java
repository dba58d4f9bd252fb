/*
 * Loads, saves and watches the mod's JSON config file, and holds the live ApsConfig instance that
 * get returns. load takes the file, defaults plus legacy settings, or defaults after a parse
 * failure, then sanitizes and writes the result back. save writes through a temporary file and
 * records the file's modification time, so changedExternally can tell this process's writes from
 * outside edits.
 */
package diax.apsareas.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import diax.apsareas.ApsAreasMod;
import diax.apsareas.area.LegacyImporter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Owns {@code config.json} in the config directory.
 *
 * A missing file is filled with defaults and legacy settings, an unreadable
 * file is moved aside as {@code config.json.broken}, and every value is
 * clamped by {@link ApsConfig#sanitize()} before it is saved.
 */
public final class ConfigManager {

    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    private final Path directory;
    private final Path file;

    private ApsConfig config = new ApsConfig();
    /** Modification time of the file as last written by this process. */
    private long knownModified;

    public ConfigManager(Path directory) {
        this.directory = directory;
        this.file = directory.resolve("config.json");
    }

    public ApsConfig get() {
        return config;
    }

    public Path directory() {
        return directory;
    }

    /** @return true when the file's modification time differs from the one last saved. */
    public boolean changedExternally() {
        try {
            // A missing file or an unreadable time reports no change; right after save the times
            // match, so only a later outside edit returns true.
            return Files.exists(file) && Files.getLastModifiedTime(file).toMillis() != knownModified;
        } catch (IOException e) {
            return false;
        }
    }

    private void rememberModified() {
        try {
            knownModified = Files.exists(file) ? Files.getLastModifiedTime(file).toMillis() : 0L;
        } catch (IOException e) {
            knownModified = 0L;
        }
    }

    public void load() {
        try {
            Files.createDirectories(directory);
        } catch (IOException e) {
            ApsAreasMod.LOGGER.error("Failed to create config directory", e);
        }

        if (Files.exists(file)) {
            try {
                ApsConfig loaded = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), ApsConfig.class);
                // Gson yields null for an empty file, which is turned into defaults rather than a
                // null config.
                config = loaded == null ? new ApsConfig() : loaded;
            } catch (Exception e) {
                ApsAreasMod.LOGGER.error("Config is unreadable, backing it up and using defaults", e);
                // The unreadable file is moved aside before defaults are used, so the save below
                // does not overwrite it.
                backupBroken();
                config = new ApsConfig();
            }
        } else {
            config = new ApsConfig();
            LegacyImporter.importSettings(directory, config);
        }
        config.sanitize();
        // Writes the sanitized values to disk and refreshes knownModified, so this load is not
        // later seen as an outside change.
        save();
    }

    public void save() {
        try {
            Files.createDirectories(directory);
            Path temp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(temp, GSON.toJson(config), StandardCharsets.UTF_8);
            try {
                Files.move(temp, file,
                        StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                // Used when the file system cannot rename atomically.
                Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
            }
            rememberModified();
        } catch (IOException e) {
            ApsAreasMod.LOGGER.error("Failed to save config", e);
        }
    }

    private void backupBroken() {
        try {
            // An earlier .broken copy is overwritten.
            Files.move(file, file.resolveSibling("config.json.broken"),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            ApsAreasMod.LOGGER.error("Failed to back up broken config", e);
        }
    }
}
