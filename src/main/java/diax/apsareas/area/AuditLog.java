/*
 * Records admin and area events in a shared in-memory queue capped by the configured history size
 * and, when enabled, as lines appended to audit.log in the config directory. Each entry is stored
 * as a pair of lowercased area id and finished text line, so recent can filter by area without
 * parsing the text. Once audit.log grows past 5 MiB it is rotated to audit.log.1.
 */
package diax.apsareas.area;

import diax.apsareas.ApsAreasMod;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

/**
 * Audit trail of area/admin events. Keeps a bounded in-memory history (filterable by area) and
 * appends to {@code audit.log} when file logging is enabled.
 */
public final class AuditLog {

    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * 5 MiB, 5,242,880 bytes. It is checked before each append, so the file can pass it by one
     * line before it rotates.
     */
    private static final long MAX_FILE_BYTES = 5L * 1024 * 1024;

    /** Recent entries: areaId (lowercased, may be "") and the formatted line. */
    private static final Deque<String[]> RECENT = new ArrayDeque<>();

    private AuditLog() {
    }

    /** Records one event. {@code areaId} may be empty for events not tied to an area. */
    public static void record(String category, String areaId, String text) {
        String stamp = LocalDateTime.now().format(FORMAT);
        // The area id keeps its case in the text but is lowercased for the filter key; a null or
        // empty id leaves the "id: " prefix out.
        String line = "[" + stamp + "] [" + category + "] " + (areaId == null || areaId.isEmpty() ? "" : areaId + ": ")
                + text;

        RECENT.addLast(new String[]{areaId == null ? "" : areaId.toLowerCase(Locale.ROOT), line});
        // Trimming runs after each add, so a lowered historySize shrinks the queue on the next
        // event.
        while (RECENT.size() > ApsAreasMod.config().limits.historySize) {
            RECENT.removeFirst();
        }

        if (!ApsAreasMod.config().limits.auditLogToFile) {
            return;
        }
        Path path = ApsAreasMod.configManager().directory().resolve("audit.log");
        try {
            if (Files.exists(path) && Files.size(path) > MAX_FILE_BYTES) {
                // Only one rotated copy exists: each rotation overwrites the previous audit.log.1.
                Files.move(path, path.resolveSibling("audit.log.1"), StandardCopyOption.REPLACE_EXISTING);
            }
            Files.writeString(path, line + System.lineSeparator(), StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            ApsAreasMod.LOGGER.error("Failed to write audit log", e);
        }
    }

    /** Newest entries for an area (or all when the filter is empty), newest first. */
    public static List<String> recent(String areaFilter, int count) {
        String filter = areaFilter == null ? "" : areaFilter.toLowerCase(Locale.ROOT);
        List<String> result = new ArrayList<>();
        // The loop walks a fixed array copy from newest to oldest and stops at count matches, so a
        // count of 0 or less yields an empty list. Entries without an area id match only an empty
        // filter.
        String[][] snapshot = RECENT.toArray(new String[0][]);
        for (int i = snapshot.length - 1; i >= 0 && result.size() < count; i--) {
            if (filter.isEmpty() || snapshot[i][0].equals(filter)) {
                result.add(snapshot[i][1]);
            }
        }
        return result;
    }
}
