/*
 * Converts data from an older plain-text layout into the current config and Area objects.
 * importSettings copies four known properties into the given config. importAreas reads
 * pipe-separated lines into areas; AreaStorage.load saves those as the new store and then calls
 * markMigrated to rename the source. A source file is renamed to *.migrated only after its content
 * was read, so a failed read leaves it in place for the next start.
 */
package diax.apsareas.area;

import diax.apsareas.ApsAreasMod;
import diax.apsareas.config.ApsConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

/**
 * One-time importer for the legacy file formats: {@code config.properties} (server settings)
 * and {@code areas.dat} (pipe-delimited area records). The originals are renamed to
 * {@code *.migrated} after import.
 */
public final class LegacyImporter {

    private static final String AREAS_FILE = "areas.dat";
    private static final String SETTINGS_FILE = "config.properties";
    /** Height argument used for boxes built from legacy records. */
    private static final int LEGACY_FLAT_HEIGHT = 2;

    private LegacyImporter() {
    }

    /** Imports compatible values from {@code config.properties} into the config. */
    public static void importSettings(Path directory, ApsConfig config) {
        Path path = directory.resolve(SETTINGS_FILE);
        if (!Files.exists(path)) {
            return;
        }
        Properties props = new Properties();
        try (InputStream in = Files.newInputStream(path)) {
            props.load(in);
            // A missing key gives the default 5 and values below 1 become 1. A non-numeric value
            // throws, and the catch then skips the other settings and the rename.
            config.general.checkIntervalTicks = Math.max(1,
                    Integer.parseInt(props.getProperty("check_interval_ticks", "5").trim()));
            // Absent properties keep the config's current value.
            config.messages.blocked = props.getProperty("blocked_message", config.messages.blocked);
            config.wands.mainItem = props.getProperty("wand_item", config.wands.mainItem);
            config.wands.subItem = props.getProperty("subsection_wand_item", config.wands.subItem);
            // Renamed only after every value was applied; an earlier .migrated copy is replaced.
            Files.move(path, directory.resolve(SETTINGS_FILE + ".migrated"),
                    StandardCopyOption.REPLACE_EXISTING);
            ApsAreasMod.LOGGER.info("Imported legacy settings");
        } catch (Exception e) {
            ApsAreasMod.LOGGER.error("Failed to import legacy settings", e);
        }
    }

    /** Imports areas from {@code areas.dat}; returns null when there is no legacy file. */
    public static List<Area> importAreas(Path directory) {
        Path path = directory.resolve(AREAS_FILE);
        if (!Files.exists(path)) {
            return null;
        }
        List<Area> result = new ArrayList<>();
        try {
            for (String raw : Files.readAllLines(path, StandardCharsets.UTF_8)) {
                String line = raw.trim();
                // Blank lines and lines starting with # carry no area.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                Area area = parseLine(line);
                // Lines that parseLine rejects are dropped one by one; the rest still import.
                if (area != null) {
                    result.add(area);
                }
            }
        } catch (IOException e) {
            ApsAreasMod.LOGGER.error("Failed to read legacy areas", e);
            // A read failure returns null like a missing file, so load neither saves nor renames
            // anything.
            return null;
        }
        ApsAreasMod.LOGGER.info("Imported {} legacy areas", result.size());
        return result;
    }

    /** Renames the legacy areas file after a successful import. */
    public static void markMigrated(Path directory) {
        try {
            Files.move(directory.resolve(AREAS_FILE), directory.resolve(AREAS_FILE + ".migrated"),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            ApsAreasMod.LOGGER.error("Failed to rename legacy areas file", e);
        }
    }

    private static Area parseLine(String line) {
        try {
            // Layout: id|dimension|x,y,z|x,y,z|locked|tpa|[block]|commands|subsections. The -1
            // limit keeps empty trailing fields, so an empty subsection field still counts toward
            // the minimum of eight parts.
            String[] parts = line.split("\\|", -1);
            if (parts.length < 8) {
                return null;
            }
            class_2960 dimId = class_2960.method_12829(parts[1]);
            // When method_12829 yields null, the line is skipped.
            if (dimId == null) {
                return null;
            }
            class_5321<class_1937> dimension = class_5321.method_29179(class_7924.field_41223, dimId);
            class_2338 first = pos(parts[2]);
            class_2338 second = pos(parts[3]);
            boolean locked = Boolean.parseBoolean(parts[4]);
            boolean tpa = Boolean.parseBoolean(parts[5]);
            // The block flag field is optional.
            boolean hasBlockFlag = parts[6].equalsIgnoreCase("true") || parts[6].equalsIgnoreCase("false");
            boolean block = hasBlockFlag && Boolean.parseBoolean(parts[6]);
            // Without a recognised true or false, index 6 is read as the first command field.
            int cmdStart = hasBlockFlag ? 7 : 6;
            // The last field is always the subsection list. Fields between cmdStart and it are
            // rejoined with | because commands may contain | themselves; for example, ten parts
            // without a block flag put parts 6, 7 and 8 into one command string.
            int last = parts.length - 1;
            String subsRaw = parts[last];
            StringBuilder cmdRaw = new StringBuilder();
            for (int i = cmdStart; i < last; i++) {
                if (i > cmdStart) {
                    cmdRaw.append('|');
                }
                cmdRaw.append(parts[i]);
            }

            // LEGACY_FLAT_HEIGHT is passed as the third AreaBox.of argument for the area and for
            // each subsection.
            Area area = new Area(parts[0], dimension, AreaBox.of(first, second, LEGACY_FLAT_HEIGHT));
            area.setLocked(locked);
            area.setTpaAllowed(tpa);
            area.setBlockEntry(block);

            String cmds = cmdRaw.toString();
            // Commands are split on ;; and trimmed, and empty pieces are dropped; an empty field
            // or the literal none leaves the area's commands unset.
            if (!cmds.isEmpty() && !cmds.equals("none")) {
                area.setEnterCommands(Arrays.stream(cmds.split(";;"))
                        .map(String::trim).filter(s -> !s.isEmpty()).toList());
            }

            if (!subsRaw.isEmpty() && !subsRaw.equals("none")) {
                // Subsections are split on @@, each holding six comma-separated integers
                // x1,y1,z1,x2,y2,z2 that are not trimmed. One bad number throws and drops the
                // whole line through the catch below.
                for (String sub : subsRaw.split("@@")) {
                    if (sub.isEmpty()) {
                        continue;
                    }
                    String[] n = sub.split(",");
                    class_2338 a = new class_2338(Integer.parseInt(n[0]), Integer.parseInt(n[1]), Integer.parseInt(n[2]));
                    class_2338 b = new class_2338(Integer.parseInt(n[3]), Integer.parseInt(n[4]), Integer.parseInt(n[5]));
                    area.addSubsection(AreaBox.of(a, b, LEGACY_FLAT_HEIGHT));
                }
            }
            return area;
        } catch (Exception e) {
            ApsAreasMod.LOGGER.error("Skipping unreadable legacy area line", e);
            return null;
        }
    }

    private static class_2338 pos(String raw) {
        // Each coordinate is trimmed; fewer than three parts or a non-integer throws, which
        // parseLine turns into a skipped line.
        String[] p = raw.split(",");
        return new class_2338(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
    }
}
