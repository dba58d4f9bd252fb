/*
 * Turns an area's configured command lines into server command runs for one player. run copies the
 * list and passes it to runFrom, which executes lines in order until it meets a wait line. At a
 * wait line it schedules itself through Scheduler to resume at the next line after the clamped
 * delay, looking the player up by UUID again each time. Each line goes through substitute, loses a
 * leading slash, and runs from the player's command source at the configured permission level,
 * optionally silenced. runRandom and runSingle send one line down the same path, so placeholders
 * and wait handling apply there too.
 */
package diax.apsareas.area;

import diax.apsareas.ApsAreasMod;
import diax.apsareas.config.ApsConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Executes area enter/leave commands. Supports {@code {...}} placeholders, delayed commands via
 * {@code wait <ticks>} lines, optional random-mode command sets, silent execution and a configured
 * permission level.
 */
public final class CommandRunner {

    private CommandRunner() {
    }

    /** Replaces placeholders in a command string for the given player/area pair. */
    public static String substitute(String text, class_3222 player, Area area) {
        // Player placeholders are filled on every call; {area}, {visits} and {count} only when an
        // area is given, otherwise they stay in the text as written.
        class_2338 pos = player.method_24515();
        String result = text
                .replace("{player}", player.method_5477().getString())
                .replace("{uuid}", player.method_5845())
                .replace("{x}", String.valueOf(pos.method_10263()))
                .replace("{y}", String.valueOf(pos.method_10264()))
                .replace("{z}", String.valueOf(pos.method_10260()))
                .replace("{dimension}", player.method_51469().method_27983().method_29177().toString());
        if (area != null) {
            // {visits} takes the stored visit count for this player and area id, and {count} the
            // tracker's countInside value for the area id.
            result = result.replace("{area}", area.getId())
                    .replace("{visits}", String.valueOf(ApsAreasMod.playerData()
                            .visits(player.method_5667(), area.getId())))
                    .replace("{count}", String.valueOf(ApsAreasMod.tracker().countInside(area.getId())));
        }
        return result;
    }

    /** Runs a list of command lines for a player. */
    public static void run(MinecraftServer server, class_3222 player, Area area, List<String> commands) {
        // The copy means a delayed continuation keeps the lines as they were at call time, even if
        // the caller's list changes later.
        runFrom(server, player.method_5667(), area, new ArrayList<>(commands), 0);
    }

    /** Runs one random command of a random-mode command set. */
    public static void runRandom(MinecraftServer server, class_3222 player, Area area, List<String> pool) {
        if (pool.isEmpty()) {
            return;
        }
        // Uniform pick: with three entries, nextInt(3) yields 0, 1 or 2.
        String pick = pool.get(ThreadLocalRandom.current().nextInt(pool.size()));
        run(server, player, area, List.of(pick));
    }

    /** Runs a single already-chosen command line for a player. */
    public static void runSingle(MinecraftServer server, class_3222 player, Area area, String command) {
        run(server, player, area, List.of(command));
    }

    /** Resumes executing from a given line; {@code wait <ticks>} schedules the rest. */
    private static void runFrom(MinecraftServer server, UUID uuid, Area area,
                                List<String> commands, int start) {
        // Resolved from the UUID on each call instead of held, so a scheduled continuation uses
        // the player object the server holds at that moment.
        class_3222 player = server.method_3760().method_14602(uuid);
        if (player == null) {
            return; // player left before a delayed command could run
        }
        ApsConfig config = ApsAreasMod.config();
        for (int i = start; i < commands.size(); i++) {
            String line = commands.get(i).trim();
            // Case-insensitive prefix test for "wait " including the space, so "Wait 20" matches.
            if (line.regionMatches(true, 0, "wait ", 0, 5)) {
                int ticks;
                try {
                    ticks = Integer.parseInt(line.substring(5).trim());
                } catch (NumberFormatException e) {
                    ApsAreasMod.LOGGER.warn("Area '{}': invalid wait '{}'", area == null ? "" : area.getId(), line);
                    // A wait with a bad number is dropped and the lines after it run without
                    // delay.
                    continue;
                }
                // Example with maxWaitTicks 200: "wait 0" waits 1 tick, "wait 40" 40 ticks and
                // "wait 999" 200 ticks.
                ticks = Math.max(1, Math.min(ticks, config.limits.maxWaitTicks));
                int next = i + 1;
                Scheduler.schedule(server, ticks, () -> runFrom(server, uuid, area, commands, next));
                return; // the delayed continuation owns the rest
            }
            execute(server, player, area, line);
        }
    }

    private static void execute(MinecraftServer server, class_3222 player, Area area, String raw) {
        ApsConfig config = ApsAreasMod.config();
        String command = substitute(raw, player, area).trim();
        // Only one leading slash is removed.
        if (command.startsWith("/")) {
            command = command.substring(1);
        }
        // Lines that are empty after substitution, or only "/", are skipped.
        if (command.isBlank()) {
            return;
        }

        // The permission level comes from config, not from the player's own level.
        class_2168 source = player.method_5671()
                .method_9206(config.commands.executionPermissionLevel);
        if (config.commands.silentExecution) {
            source = source.method_9217();
        }
        // Errors are logged and not rethrown, so runFrom goes on to the next line.
        try {
            server.method_3734().method_9235().execute(command, source);
            if (config.commands.logExecution) {
                ApsAreasMod.LOGGER.info("Area '{}' ran '{}' for {}",
                        area == null ? "" : area.getId(), command, player.method_5477().getString());
            }
        } catch (Exception e) {
            ApsAreasMod.LOGGER.error("Area '{}': error executing '{}': {}",
                    area == null ? "" : area.getId(), command, e.getMessage());
        }
    }
}
