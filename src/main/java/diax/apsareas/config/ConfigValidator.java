/*
 * Collects readable problem strings from the loaded config and the stored areas without throwing
 * or changing anything. It checks the wand item ids and visualizer particle ids first, then, for
 * each area, its dimension, each command list, its effect ids and its overlaps. The private check
 * helpers do not return results; they append to the shared problems list that validate creates, so
 * messages come out in check order. An empty list means no check failed.
 */
package diax.apsareas.config;

import com.mojang.brigadier.tree.RootCommandNode;

import diax.apsareas.ApsAreasMod;
import diax.apsareas.area.Area;
import diax.apsareas.area.AreaService;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Lists human-readable problems with the current configuration and live areas:
 * unknown items/particles/effects, commands that don't resolve, missing
 * dimensions and overlapping areas.
 */
public final class ConfigValidator {

    private ConfigValidator() {
    }

    /**
     * Reads ApsAreasMod.config() and ApsAreasMod.areas() at call time, so the result describes the
     * state in memory when called. It needs a running server because dimension lookups and the
     * command tree come from it.
     */
    public static List<String> validate(MinecraftServer server) {
        List<String> problems = new ArrayList<>();
        ApsConfig cfg = ApsAreasMod.config();

        checkItem(problems, "wands.mainItem", cfg.wands.mainItem);
        checkItem(problems, "wands.subItem", cfg.wands.subItem);

        checkParticle(problems, "visualizer.selectionParticle", cfg.visualizer.selectionParticle);
        checkParticle(problems, "visualizer.subSelectionParticle", cfg.visualizer.subSelectionParticle);
        checkParticle(problems, "visualizer.areaParticle", cfg.visualizer.areaParticle);
        checkParticle(problems, "visualizer.subAreaParticle", cfg.visualizer.subAreaParticle);
        checkParticle(problems, "visualizer.pos1Particle", cfg.visualizer.pos1Particle);
        checkParticle(problems, "visualizer.pos2Particle", cfg.visualizer.pos2Particle);
        checkParticle(problems, "visualizer.borderParticle", cfg.visualizer.borderParticle);

        for (Area area : ApsAreasMod.areas().all()) {
            String id = area.getId();
            // A null world for the key is reported, but the area's remaining checks still run.
            if (server.method_3847(area.getDimensionKey()) == null) {
                problems.add("Area " + id + ": dimension " + area.getDimension() + " is not loaded.");
            }

            checkCommands(problems, server, id, "enterCommands", area.getEnterCommands());
            checkCommands(problems, server, id, "exitCommands", area.getExitCommands());
            checkCommands(problems, server, id, "firstTimeCommands", area.getFirstTimeCommands());
            checkCommands(problems, server, id, "randomCommands", area.getRandomCommands());
            checkCommands(problems, server, id, "dwellCommands", area.getDwellCommands());
            checkCommands(problems, server, id, "repeatCommands", area.getRepeatCommands());
            checkCommands(problems, server, id, "ejectCommands", area.getEjectCommands());

            for (String effect : area.getEffects()) {
                // Only the first whitespace-separated token is checked, so "minecraft:speed 1 30"
                // is looked up as "minecraft:speed". An id that cannot be parsed gives null and is
                // reported the same way as one that is missing from the registry.
                String effectId = effect.trim().split("\\s+")[0];
                class_2960 eid = class_2960.method_12829(effectId);
                if (eid == null || !class_7923.field_41174.method_10250(eid)) {
                    problems.add("Area " + id + ": unknown effect " + effectId + ".");
                }
            }

            // Report each overlap only from the area whose id sorts first.
            List<String> overlaps = new ArrayList<>(AreaService.overlapping(area));
            // The comparison ignores case. For two areas "alpha" and "beta" that overlap, alpha
            // keeps [beta] and reports; beta drops alpha from its list and stays silent.
            overlaps.removeIf(other -> area.getId().compareToIgnoreCase(other) >= 0);
            if (!overlaps.isEmpty()) {
                problems.add("Area " + id + " overlaps " + String.join(", ", overlaps) + ".");
            }
        }
        return problems;
    }

    /**
     * Membership is judged by comparing the looked-up value with class_1802.field_8162, not by a
     * containment test as in checkParticle.
     */
    private static void checkItem(List<String> problems, String key, String id) {
        class_2960 rid = class_2960.method_12829(id);
        if (rid == null || class_7923.field_41178.method_10223(rid) == class_1802.field_8162) {
            problems.add(key + ": unknown item '" + id + "'.");
        }
    }

    /**
     * A null parse result and an id missing from class_7923.field_41180 give the same message.
     */
    private static void checkParticle(List<String> problems, String key, String id) {
        class_2960 rid = class_2960.method_12829(id);
        if (rid == null || !class_7923.field_41180.method_10250(rid)) {
            problems.add(key + ": unknown particle '" + id + "'.");
        }
    }

    /**
     * Only the first word of each command is matched against the root children of the server's
     * command tree, so a known command with bad arguments is not reported. The root node is
     * fetched once, before the loop.
     */
    private static void checkCommands(List<String> problems, MinecraftServer server, String areaId,
            String field, List<String> commands) {
        RootCommandNode<class_2168> root = server.method_3734().method_9235().getRoot();
        for (String command : commands) {
            String cmd = command.trim();
            // Entries beginning with "wait " in any case are not looked up in the command tree.
            if (cmd.regionMatches(true, 0, "wait ", 0, 5)) {
                continue;
            }
            // The leading slash is dropped, so "/say hi" and "say hi" both check "say".
            if (cmd.startsWith("/")) {
                cmd = cmd.substring(1);
            }
            String commandName = cmd.split("\\s+")[0];
            // Skip empty commands and placeholder tokens like {player}.
            if (commandName.isEmpty() || commandName.startsWith("{")) {
                continue;
            }
            // getChild returns null when no root child has this exact name.
            if (root.getChild(commandName) == null) {
                problems.add("Area " + areaId + " " + field + ": unknown command '" + commandName + "'.");
            }
        }
    }
}
