/*
 * Runs each player through a per-area state machine at a set tick interval. Each pass gathers the
 * areas overlapping the player's position plus every area the player was already inside. For each
 * one it decides whether the player is arriving, still denied, staying or leaving. Arrivals run
 * the access rules and are then either admitted or denied. Stays drive effects, dwell, repeat and
 * stay limits, and leaving releases the area and drops its per-area state. After that loop, block
 * enforcement, pending teleports, TPA state and the HUD are handled in that order. Per-player
 * state sits in a UUID map, while global cooldowns and the TPA-restricted set are shared by all
 * players.
 */
package diax.apsareas.area;

import diax.apsareas.ApsAreasMod;
import diax.apsareas.AreaEvents;
import diax.apsareas.config.ApsConfig;
import diax.apsareas.display.Display;
import diax.apsareas.display.TextFormat;
import diax.apsareas.integration.TpaGuard;
import diax.apsareas.integration.Webhook;
import diax.apsareas.network.HudNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_124;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2743;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Tracks which areas every player stands in and reacts to entering and leaving them.
 * Checks run once every few ticks.
 */
public final class AreaTracker {

    /** A location a player can safely return to. */
    private record SafeSpot(class_5321<class_1937> dimension, double x, double y, double z) {
    }

    /** A teleport that is waiting for its countdown before it happens. */
    private record PendingTeleport(String areaKey, int dueTick, double startX, double startY, double startZ) {
    }

    /** A potion effect that is held while a player stays inside an area. */
    private record EffectSpec(class_6880<class_1291> entry, int amplifier) {
    }

    /**
     * All per-area maps and sets here are keyed by the lowercased id from keyOf. forgetArea clears
     * every one of them except lastTrigger, so a per-player cooldown survives leaving and coming
     * back.
     */
    private static final class PlayerState {
        /** Area ids the player currently counts as inside (admitted and unadmitted). */
        private final Set<String> inside = new HashSet<>();
        /** Inside areas that denied entry and are waiting for the player to leave. */
        private final Set<String> denied = new HashSet<>();
        /**
         * Tick of the arrival (admitted or denied), reset again on late admission and on ejection;
         * dwell, repeat and stay-limit timing all count from it.
         */
        private final Map<String, Integer> enteredAt = new HashMap<>();
        /**
         * Tick the repeat commands last ran; while absent, the repeat interval counts from
         * enteredAt.
         */
        private final Map<String, Integer> lastRepeat = new HashMap<>();
        /**
         * Areas whose dwell commands already fired during the current stay; cleared on leaving so
         * the next stay can fire them again.
         */
        private final Set<String> dwellDone = new HashSet<>();
        /** Per-player cooldown timestamps, keyed by area id. */
        private final Map<String, Integer> lastTrigger = new HashMap<>();
        /** Where the player stood just before entering an area; ejected players are sent back there. */
        private final Map<String, SafeSpot> preEntry = new HashMap<>();
        /** The side a player walked in through, passed to the access check. */
        private final Map<String, String> entrySides = new HashMap<>();
        /** Last spot free of any active block zone; used to put players back out. */
        private SafeSpot safe;
        /** The previous checked location, used to work out how they moved into a zone. */
        private SafeSpot last;
        /**
         * One throttle shared by all areas; it starts far in the past (-1073741824) so the first
         * denial always shows its message.
         */
        private int lastBlockedNotice = -1 << 30;
        /**
         * A player has at most one pending teleport; starting another replaces it.
         */
        private PendingTeleport pending;
        /** Rate-limit window, in ticks and trigger count. */
        private int windowStart;
        /**
         * windowStart starts at 0, so once the tick count reaches 20 the first admission opens a
         * fresh window.
         */
        private int windowCount;
        /** HUD area last sent to the player, so packets are only sent on change. */
        private String hud = "";
    }

    /** Parsed effect id + amplifier, keyed by the raw config line. */
    private static final Map<String, EffectSpec> EFFECT_CACHE = new HashMap<>();

    /**
     * Created on a player's first check and removed only by onDisconnect or clear.
     */
    private final Map<UUID, PlayerState> states = new HashMap<>();
    /** Global cooldown timestamps, keyed by area id. */
    private final Map<String, Integer> globalTrigger = new HashMap<>();
    /** Players whose TPA we have closed for being inside a restricted area. */
    private final Set<UUID> tpaRestricted = new HashSet<>();

    /**
     * Counts tick calls since the last check and goes back to 0 when a check runs.
     */
    private int counter;
    /**
     * lastNanos is the most recent pass; totalNanos divided by samples gives the average reported
     * by metrics.
     */
    private long totalNanos;
    private long lastNanos;
    private int samples;

    // ==================================================================
    // Main loop
    // ==================================================================

    /** Checks all players once every configured number of calls. */
    public void tick(MinecraftServer server) {
        ApsConfig config = ApsAreasMod.config();
        // With an interval of 5, calls 1 to 4 return here and call 5 runs the check; an interval
        // of 1 or less checks on every call.
        if (++counter < config.general.checkIntervalTicks) {
            return;
        }
        counter = 0;

        AreaRegistry registry = ApsAreasMod.areas();
        // While any player state remains, the pass still runs so entries of areas that no longer
        // exist are forgotten and the HUD and TPA state get reset to empty.
        if (registry.isEmpty() && states.isEmpty()) {
            return;
        }

        long start = System.nanoTime();
        // The loop reads a copy of the player list; an exception for one player is logged and the
        // remaining players are still checked.
        for (class_3222 player : new ArrayList<>(server.method_3760().method_14571())) {
            try {
                process(server, player, registry, config);
            } catch (Exception e) {
                ApsAreasMod.LOGGER.error("Area check failed for {}", player.method_5477().getString(), e);
            }
        }
        // Measures the whole pass over all players, not one player.
        lastNanos = System.nanoTime() - start;
        totalNanos += lastNanos;
        samples++;
    }

    private void process(MinecraftServer server, class_3222 player,
                         AreaRegistry registry, ApsConfig config) {
        UUID uuid = player.method_5667();
        PlayerState st = states.computeIfAbsent(uuid, k -> new PlayerState());
        class_3218 world = player.method_51469();
        class_5321<class_1937> dim = world.method_27983();
        class_2338 pos = player.method_24515();
        // The server tick count is the time base for every cooldown, window, countdown and timer
        // below.
        int now = server.method_3780();

        // Every area to check: the overlapping candidates plus those the player was inside before.
        Map<String, Area> candidates = new LinkedHashMap<>();
        // Disabled areas are not added as new candidates, but an area the player is already inside
        // still comes in through st.inside, so disabling it releases that player.
        for (Area area : registry.at(dim, pos)) {
            if (area.isEnabled()) {
                candidates.put(keyOf(area), area);
            }
        }
        // Iterates a copy because forgetArea removes from st.inside; areas no longer in the
        // registry are dropped from the state without a release call.
        for (String key : new ArrayList<>(st.inside)) {
            Area area = registry.get(key);
            if (area == null) {
                forgetArea(st, key);
            } else {
                // putIfAbsent keeps the entry and position already taken from registry.at, so
                // overlapping areas are handled in that order.
                candidates.putIfAbsent(key, area);
            }
        }

        // blocker ends up as the last denied block-entry area in candidate order, hudArea as the
        // highest-priority admitted area, and restricted is true if any area the player stands in
        // forbids TPA, whether or not entry was denied.
        Area blocker = null;
        Area hudArea = null;
        boolean restricted = false;

        for (Map.Entry<String, Area> entry : candidates.entrySet()) {
            String key = entry.getKey();
            Area area = entry.getValue();
            // A disabled area counts as not containing the player, which sends an inside player
            // down the leaving branch.
            boolean geometric = area.isEnabled() && area.isInside(pos, dim);
            boolean was = st.inside.contains(key);

            if (geometric) {
                if (!area.isTpaAllowed()) {
                    restricted = true;
                }

                // The arrival is recorded before the decision branches, so a denied player also
                // counts as inside and later passes go to the denied branch instead of entering
                // again.
                if (!was) {
                    // Which side did they come in through? Direction rules need to know.
                    String side = entrySideOf(area, st.last, dim);
                    AccessChecker.Decision decision = evaluate(player, area, side);
                    st.inside.add(key);
                    st.enteredAt.put(key, now);
                    // st.last is null on the player's very first check; eject then falls back to
                    // push.
                    st.preEntry.put(key, st.last);
                    st.entrySides.put(key, side);
                    if (decision.allowed()) {
                        admit(server, player, area, st, key, now, config);
                    } else {
                        st.denied.add(key);
                        denyEntry(server, player, area, st, decision.reason(), now, config);
                        // Only areas flagged to block entry physically hold the player out; other
                        // denials just mark the area denied and skip its payload.
                        if (area.isBlockEntry()) {
                            blocker = area;
                        }
                    }
                } else if (st.denied.contains(key)) {
                    // Keep the side they came in through for the whole denied stay.
                    AccessChecker.Decision decision = evaluate(player, area, st.entrySides.get(key));
                    // enteredAt restarts here so stay limit and dwell count from the late
                    // admission rather than from the first denied tick.
                    if (decision.allowed()) {
                        // Conditions changed - let them in now.
                        st.denied.remove(key);
                        st.enteredAt.put(key, now);
                        admit(server, player, area, st, key, now, config);
                    } else if (area.isBlockEntry()) {
                        blocker = area;
                    }
                } else {
                    // Admitted and still inside: per-stay timers and effects only, no entry
                    // payload again.
                    ongoing(server, player, area, st, key, now, config, dim);
                }

                // The strict comparison keeps the earlier candidate on equal priority, and denied
                // areas never become the HUD area.
                if (!st.denied.contains(key) && (hudArea == null || area.getPriority() > hudArea.getPriority())) {
                    hudArea = area;
                }
            } else if (was) {
                st.inside.remove(key);
                boolean wasDenied = st.denied.remove(key);
                release(server, player, area, !wasDenied && area.isEnabled());
                forgetArea(st, key);
            }
        }

        // Only one area is enforced per pass, the last denied block-entry one found in the loop.
        if (blocker != null) {
            enforceBlock(player, world, st, blocker, config);
        } else {
            // Nothing blocks this spot, so it is safe to stand on.
            st.safe = new SafeSpot(dim, player.method_23317(), player.method_23318(), player.method_23321());
        }
        // st.last is updated every pass, blocked or not, so the next arrival's entry side is
        // judged from the previous check's position.
        st.last = new SafeSpot(dim, player.method_23317(), player.method_23318(), player.method_23321());

        // Runs after the area loop so it sees this pass's inside and denied sets.
        tickPending(server, player, st, now);
        updateTpa(uuid, restricted);

        // HUD: send only when the visible area actually changed.
        String hud = hudArea == null ? "" : hudArea.getId();
        // An empty string means no area; the packet goes out only when the id differs from the
        // last one sent.
        if (!hud.equals(st.hud)) {
            st.hud = hud;
            HudNetwork.send(player, hud);
        }

        if (DebugService.enabled(uuid)) {
            player.method_7353(class_2561.method_43470("[APS] in " + st.inside + " denied " + st.denied
                    + " tpaBlocked " + restricted), true);
        }
    }

    /** Runs the access rules, then the allow-enter listeners from other mods. */
    private AccessChecker.Decision evaluate(class_3222 player, Area area, String side) {
        // Counts admitted players other than this one and hands that number to AccessChecker;
        // other mods are asked only if the rules already allow entry.
        int others = countInsideExcluding(keyOf(area), player.method_5667());
        AccessChecker.Decision decision = AccessChecker.check(player, area, others, side);
        if (decision.allowed()
                && !AreaEvents.ALLOW_ENTER.invoker().allow(player, area)) {
            decision = AccessChecker.Decision.deny("cancelled by another mod");
        }
        DebugService.note(player, area.getId() + " access: "
                + (decision.allowed() ? "allowed" : decision.reason()));
        return decision;
    }

    // ==================================================================
    // Entering, staying, leaving
    // ==================================================================

    private void admit(MinecraftServer server, class_3222 player, Area area,
                       PlayerState st, String key, int now, ApsConfig config) {
        // The gate, effects and rate-limit count run before the rate-limit return, so a
        // rate-limited player still gets the area's effects and stays admitted, not denied.
        AccessChecker.consumeGate(player, area);

        applyEffects(player, area, config);

        // ---- rate limit: stop a misbehaving area from flooding the server ----
        if (now - st.windowStart >= 20) {
            st.windowStart = now;
            st.windowCount = 0;
        }
        // Returning here skips the ENTER event, visit count, commands, tags, sounds, messages,
        // audit entry and teleporter start for this admission.
        if (++st.windowCount > config.limits.maxTriggersPerSecond) {
            ApsAreasMod.LOGGER.warn("Rate limit hit for {} entering '{}'",
                    player.method_5477().getString(), area.getId());
            DebugService.note(player, "rate limited, triggers skipped");
            return;
        }

        AreaEvents.ENTER.invoker().on(player, area);

        String name = player.method_5477().getString();
        // recordVisit returns the updated visit count, so a result of 1 marks the player's first
        // recorded visit to this area.
        int visits = ApsAreasMod.playerData().recordVisit(player.method_5667(), name, area.getId());
        boolean first = visits == 1;

        // ---- cooldowns gate only the on-enter command payload ----
        Integer last = st.lastTrigger.get(key);
        Integer globalLast = globalTrigger.get(key);
        // Either cooldown can block. With cooldownTicks 200, a last trigger at 1000 and now 1150,
        // 150 < 200 means cooling. Both timestamps are set together whenever the payload is not
        // cooling, even if the chance roll then fails.
        boolean cooling = (area.getCooldownTicks() > 0 && last != null
                && now - last < area.getCooldownTicks())
                || (area.getGlobalCooldownTicks() > 0 && globalLast != null
                && now - globalLast < area.getGlobalCooldownTicks());

        if (cooling) {
            DebugService.note(player, area.getId() + " on cooldown");
        } else {
            st.lastTrigger.put(key, now);
            globalTrigger.put(key, now);

            // ---- chance: only the command payload is rolled, never the checks ----
            boolean roll = area.getChancePercent() >= 100
                    || ThreadLocalRandom.current().nextInt(100) < area.getChancePercent();
            if (roll) {
                CommandRunner.run(server, player, area, area.getEnterCommands());
                CommandRunner.runRandom(server, player, area, area.getRandomCommands());
                if (first) {
                    CommandRunner.run(server, player, area, area.getFirstTimeCommands());
                }
                // An empty function name means none; otherwise the area's function is run as one
                // command.
                if (!area.getEnterFunction().isEmpty()) {
                    CommandRunner.runSingle(server, player, area, "function " + area.getEnterFunction());
                }
            } else {
                DebugService.note(player, area.getId() + " chance roll failed");
            }
        }

        // ---- scoreboard, tag and sound are state, not payload: they are not cooldown-gated ----
        if (!area.getScoreObjective().isEmpty()) {
            CommandRunner.runSingle(server, player, area,
                    "scoreboard players set {player} " + area.getScoreObjective() + " 1");
        }
        if (!area.getInsideTag().isEmpty()) {
            player.method_5780(area.getInsideTag());
        }
        if (!area.getMusic().isEmpty()) {
            CommandRunner.runSingle(server, player, area, "playsound " + area.getMusic() + " music {player}");
        }
        if (!area.getEnterSound().isEmpty()) {
            CommandRunner.runSingle(server, player, area, "playsound " + area.getEnterSound() + " master {player}");
        }

        // Muted players get no enter message or subtitle; commands, tags and sounds above still
        // run.
        if (!isMuted(player)) {
            Display.show(server, player, area.getDisplayMode(),
                    CommandRunner.substitute(area.getEnterMessage(), player, area),
                    CommandRunner.substitute(area.getEnterSubtitle(), player, area));
        }

        AuditLog.record("ENTER", area.getId(), name + " entered (visit " + visits + ")");

        // Needs both the area's webhook flag and the config switch for flagged enters.
        if (area.isWebhook() && config.webhook.onFlaggedEnter) {
            Webhook.send(name + " entered **" + area.getId() + "**");
        }

        // Teleporter start comes last, after every other entry step has run.
        if (area.isTeleporter()) {
            startTeleport(server, player, area, st, key, now);
        }
    }

    private void ongoing(MinecraftServer server, class_3222 player, Area area,
                         PlayerState st, String key, int now, ApsConfig config, class_5321<class_1937> dim) {
        // Refresh effects so they stay on, and persist.
        applyEffects(player, area, config);

        // A missing entry falls back to now, which counts as zero time spent inside.
        int entered = st.enteredAt.getOrDefault(key, now);

        // ---- dwell: a one-shot after staying inside for a while ----
        if (area.getDwellSeconds() > 0 && !st.dwellDone.contains(key)
                && now - entered >= area.getDwellSeconds() * 20) {
            st.dwellDone.add(key);
            CommandRunner.run(server, player, area, area.getDwellCommands());
        }

        // ---- repeat: every N seconds ----
        if (area.getRepeatSeconds() > 0) {
            // With repeatSeconds 10 and enteredAt 1000, the first run is at the first check from
            // tick 1200 on, and later runs wait 200 ticks after each actual run. The interval
            // therefore slips by up to one check interval each time.
            int lastRun = st.lastRepeat.getOrDefault(key, entered);
            if (now - lastRun >= area.getRepeatSeconds() * 20) {
                st.lastRepeat.put(key, now);
                CommandRunner.run(server, player, area, area.getRepeatCommands());
            }
        }

        // ---- stay limit ----
        if (area.getMaxStaySeconds() > 0) {
            // With maxStaySeconds 60 (1200 ticks), entered at 0 and now 1100, remaining is 100.
            // That falls within the last 200 ticks, so the warning shows (100 + 19) / 20 = 5 s,
            // rounded up.
            int remaining = area.getMaxStaySeconds() * 20 - (now - entered);
            if (remaining <= 0) {
                eject(server, player, area, st, key, now, config, dim);
            } else if (remaining <= 200) {
                player.method_7353(TextFormat.parse("&eYou must leave '" + area.getId() + "' in "
                        + ((remaining + 19) / 20) + "s"), true);
            }
        }
    }

    private void eject(MinecraftServer server, class_3222 player, Area area, PlayerState st,
                       String key, int now, ApsConfig config, class_5321<class_1937> dim) {
        // Reset the timer so the ejection is not instantly re-triggered.
        st.enteredAt.put(key, now);
        AuditLog.record("EJECT", area.getId(), player.method_5477().getString() + " exceeded the stay limit");

        // Configured eject commands replace the built-in move-out entirely.
        if (!area.getEjectCommands().isEmpty()) {
            CommandRunner.run(server, player, area, area.getEjectCommands());
            return;
        }

        // The pre-entry spot is used only in the same dimension; otherwise the player is pushed
        // out across the nearest side. Either way the player stays counted inside until a later
        // check finds them outside.
        SafeSpot spot = st.preEntry.get(key);
        if (spot != null && spot.dimension().equals(dim)) {
            player.method_14251(player.method_51469(), spot.x(), spot.y(), spot.z(),
                    player.method_36454(), player.method_36455());
        } else {
            push(player, area, config);
        }
    }

    /** Called when the player steps outside an area. */
    private void release(MinecraftServer server, class_3222 player, Area area, boolean runCommands) {
        // Effects, tag, score and music are undone before the runCommands check, so they are
        // cleared even for denied or disabled leaves.
        removeEffects(player, area);
        if (!area.getInsideTag().isEmpty()) {
            player.method_5738(area.getInsideTag());
        }
        if (!area.getScoreObjective().isEmpty()) {
            CommandRunner.runSingle(server, player, area,
                    "scoreboard players set {player} " + area.getScoreObjective() + " 0");
        }
        if (!area.getMusic().isEmpty()) {
            CommandRunner.runSingle(server, player, area, "stopsound {player} music " + area.getMusic());
        }
        if (!runCommands) {
            return;
        }

        AreaEvents.EXIT.invoker().on(player, area);

        CommandRunner.run(server, player, area, area.getExitCommands());
        if (!area.getExitFunction().isEmpty()) {
            CommandRunner.runSingle(server, player, area, "function " + area.getExitFunction());
        }
        if (!area.getExitSound().isEmpty()) {
            CommandRunner.runSingle(server, player, area, "playsound " + area.getExitSound() + " master {player}");
        }
        if (!isMuted(player)) {
            Display.show(server, player, area.getDisplayMode(),
                    CommandRunner.substitute(area.getExitMessage(), player, area),
                    CommandRunner.substitute(area.getExitSubtitle(), player, area));
        }
        AuditLog.record("EXIT", area.getId(), player.method_5477().getString() + " left");
    }

    /**
     * Called once per denied arrival, not on every denied check, so the BLOCKED event and debug
     * note fire once for each attempt.
     */
    private void denyEntry(MinecraftServer server, class_3222 player, Area area,
                           PlayerState st, String reason, int now, ApsConfig config) {
        AreaEvents.BLOCKED.invoker().on(player, area);
        DebugService.note(player, area.getId() + " denied: " + reason);

        // Throttle the message so a held-in area does not spam the chat.
        if (now - st.lastBlockedNotice < config.general.blockedMessageCooldownTicks) {
            // The throttle is one timestamp for all areas, so a denial in one area can silence the
            // message for another.
            return;
        }
        st.lastBlockedNotice = now;

        // The area's own text overrides the configured default; if substitution leaves an empty
        // string, no chat line is sent.
        String raw = area.getBlockedMessage().isEmpty() ? config.messages.blocked : area.getBlockedMessage();
        String message = CommandRunner.substitute(raw, player, area);
        if (!message.isEmpty()) {
            player.method_7353(TextFormat.parse("&c" + message), false);
        }
        if (!area.getBlockedSound().isEmpty()) {
            CommandRunner.runSingle(server, player, area, "playsound " + area.getBlockedSound() + " master {player}");
        }

        String name = player.method_5477().getString();
        AuditLog.record("BLOCKED", area.getId(), name + " denied: " + reason);

        // Staff alerts need both the area flag and the config switch, and they happen only when
        // the message throttle let this denial through.
        if (area.isAlertStaff() && config.alerts.staffOnBlocked) {
            alertStaff(server, player, area, reason, config);
        }
        if (area.isWebhook() && config.webhook.onBlocked) {
            Webhook.send(name + " was denied entry to **" + area.getId() + "** (" + reason + ")");
        }
    }

    private void alertStaff(MinecraftServer server, class_3222 player, Area area,
                            String reason, ApsConfig config) {
        // The message carries a click action holding the command /apsareas tp <area id>; the
        // denied player is skipped even if they can manage areas.
        class_5250 msg = class_2561.method_43470(config.alerts.staffPrefix + player.method_5477().getString()
                + " was denied entry to " + area.getId() + " (" + reason + ") [click to go]");
        msg = msg.method_27694(s -> s.method_10977(class_124.field_1065)
                .method_10958(new class_2558(class_2558.class_2559.field_11750, "/apsareas tp " + area.getId())));
        for (class_3222 staff : server.method_3760().method_14571()) {
            if (staff != player && Permissions.canManage(staff)) {
                staff.method_7353(msg, false);
            }
        }
    }

    // ==================================================================
    // Block zones: keep players out of areas that deny them
    // ==================================================================

    private void enforceBlock(class_3222 player, class_3218 world, PlayerState st, Area area, ApsConfig config) {
        // The player goes back to the last unblocked spot unless the mode is PUSH (any case) or
        // there is no safe spot in the current dimension, in which case a push is used instead.
        SafeSpot spot = st.safe;
        boolean push = "PUSH".equalsIgnoreCase(config.entryBlocking.mode)
                || spot == null || !spot.dimension().equals(world.method_27983());

        if (!push) {
            player.method_14251(world, spot.x(), spot.y(), spot.z(),
                    player.method_36454(), player.method_36455());
            return;
        }
        push(player, area, config);
    }

    /**
     * Pushes toward the nearest vertical face of the box. Box max values are block coordinates, so
     * +1 gives the far face. For box X 10 to 19 and player x 11.5, west is 1.5 and east is 8.5; if
     * north and south are both farther, dx is -1. Ties prefer west, then east, then north, then
     * south.
     */
    private void push(class_3222 player, Area area, ApsConfig config) {
        AreaBox box = area.getBox();
        double dx = 0;
        double dz = 0;
        double west = player.method_23317() - box.minX();
        double east = box.maxX() + 1 - player.method_23317();
        double north = player.method_23321() - box.minZ();
        double south = box.maxZ() + 1 - player.method_23321();
        double min = Math.min(Math.min(west, east), Math.min(north, south));
        if (min == west) {
            dx = -1;
        } else if (min == east) {
            dx = 1;
        } else if (min == north) {
            dz = -1;
        } else {
            dz = 1;
        }
        double strength = config.entryBlocking.pushStrength;
        // The sideways velocity is pushStrength along one axis, and pushLift is always applied
        // upward regardless of direction.
        player.method_18800(dx * strength, config.entryBlocking.pushLift, dz * strength);
        player.field_6037 = true;
        // Flags the player and sends a packet built from the player, so the new motion reaches the
        // client right away.
        player.field_13987.method_14364(new class_2743(player));
    }

    // ==================================================================
    // Teleport zones
    // ==================================================================

    private void startTeleport(MinecraftServer server, class_3222 player, Area area,
                               PlayerState st, String key, int now) {
        // A delay of zero or less teleports at once with no countdown.
        if (area.getTpDelaySeconds() <= 0) {
            performTeleport(server, player, area);
            return;
        }
        // With a delay of 3 s at tick 500 the teleport is due at 560; the start position is kept
        // for the move check.
        st.pending = new PendingTeleport(key, now + area.getTpDelaySeconds() * 20,
                player.method_23317(), player.method_23318(), player.method_23321());
    }

    private void tickPending(MinecraftServer server, class_3222 player, PlayerState st, int now) {
        PendingTeleport pending = st.pending;
        if (pending == null) {
            return;
        }
        Area area = ApsAreasMod.areas().get(pending.areaKey());
        // Silently dropped if the area no longer exists, the player has left it, or entry is now
        // denied.
        if (area == null || !st.inside.contains(pending.areaKey()) || st.denied.contains(pending.areaKey())) {
            st.pending = null;
            return;
        }
        double dx = player.method_23317() - pending.startX();
        double dy = player.method_23318() - pending.startY();
        double dz = player.method_23321() - pending.startZ();
        // 0.36 is 0.6 squared, so moving more than 0.6 blocks in any direction cancels the
        // teleport when the area asks for it.
        if (area.isTpCancelOnMove() && dx * dx + dy * dy + dz * dz > 0.36) {
            st.pending = null;
            player.method_7353(TextFormat.parse("&cTeleport cancelled because you moved."), true);
            return;
        }
        if (now >= pending.dueTick()) {
            st.pending = null;
            performTeleport(server, player, area);
        } else {
            // The countdown rounds up: due 560 at tick 541 gives (19 + 19) / 20 = 1 s.
            int seconds = (pending.dueTick() - now + 19) / 20;
            player.method_7353(TextFormat.parse("&bTeleporting in " + seconds + "s..."), true);
        }
    }

    private void performTeleport(MinecraftServer server, class_3222 player, Area area) {
        // All three coordinates at zero count as no destination being set.
        if (area.getTpX() == 0 && area.getTpY() == 0 && area.getTpZ() == 0) {
            DebugService.note(player, area.getId() + " teleporter has no destination set");
            return;
        }
        // Without a teleport dimension the area's own dimension is used; an unparsable id and an
        // unknown world both log a warning and skip the teleport.
        String dimension = area.getTpDimension().isEmpty() ? area.getDimension() : area.getTpDimension();
        class_2960 id = class_2960.method_12829(dimension);
        class_3218 target = id == null ? null
                : server.method_3847(class_5321.method_29179(class_7924.field_41223, id));
        if (target == null) {
            ApsAreasMod.LOGGER.warn("Teleporter '{}' targets an unknown dimension '{}'", area.getId(), dimension);
            return;
        }
        player.method_14251(target, area.getTpX(), area.getTpY(), area.getTpZ(),
                player.method_36454(), player.method_36455());
        AuditLog.record("TELEPORT", area.getId(),
                player.method_5477().getString() + " teleported to " + area.getTpX() + " " + area.getTpY() + " " + area.getTpZ());
    }

    // ==================================================================
    // Effects
    // ==================================================================

    private void applyEffects(class_3222 player, Area area, ApsConfig config) {
        if (area.getEffects().isEmpty()) {
            return;
        }
        // Effects are re-applied every check; the duration covers one interval plus slack,
        // so they persist while inside and wear off shortly after leaving.
        int duration = Math.max(40, config.general.checkIntervalTicks * 2 + 20);
        for (String line : area.getEffects()) {
            EffectSpec spec = parseEffect(line);
            if (spec != null) {
                player.method_6092(new class_1293(spec.entry(), duration, spec.amplifier(),
                        false, false, true));
            }
        }
    }

    /**
     * Removes every effect type listed by the area; lines that fail to parse are skipped.
     */
    private void removeEffects(class_3222 player, Area area) {
        for (String line : area.getEffects()) {
            EffectSpec spec = parseEffect(line);
            if (spec != null) {
                player.method_6016(spec.entry());
            }
        }
    }

    /** Parses "minecraft:speed 1" (optional level, default 0). */
    private static EffectSpec parseEffect(String line) {
        // containsKey is needed because unknown lines are cached as null, which also means each
        // bad line is warned about only once.
        if (EFFECT_CACHE.containsKey(line)) {
            return EFFECT_CACHE.get(line);
        }
        EffectSpec spec = null;
        // "minecraft:speed 2" splits into the id and "2", giving amplifier 2; a level of 999
        // clamps to 255, -3 clamps to 0, and a non-number keeps 0.
        String[] parts = line.trim().split("\\s+");
        class_2960 id = class_2960.method_12829(parts[0]);
        if (id != null) {
            class_6880<class_1291> entry =
                    class_7923.field_41174.method_55841(id).orElse(null);
            if (entry != null) {
                int amplifier = 0;
                if (parts.length > 1) {
                    try {
                        amplifier = Math.max(0, Math.min(255, Integer.parseInt(parts[1])));
                    } catch (NumberFormatException ignored) {
                        // keep default amplifier
                    }
                }
                spec = new EffectSpec(entry, amplifier);
            }
        }
        if (spec == null) {
            ApsAreasMod.LOGGER.warn("Unknown effect '{}'", line);
        }
        // The cache is static, shared by every tracker and never cleared here, so a line keeps its
        // first parse result.
        EFFECT_CACHE.put(line, spec);
        return spec;
    }

    // ==================================================================
    // Helpers
    // ==================================================================

    /** The side of an area a player came in through, or null when it cannot be told. */
    private static String entrySideOf(Area area, SafeSpot from, class_5321<class_1937> dim) {
        // Sides are tested in the order west, east, north, south, so a diagonal approach reports
        // west or east first. With box X 10 to 19, a previous x of 20.5 is beyond the far face at
        // 20 and gives EAST, while exactly 20.0 falls through to the Z tests.
        if (from == null || !from.dimension().equals(dim)) {
            return null;
        }
        AreaBox box = area.getBox();
        if (from.x() < box.minX()) {
            return "WEST";
        }
        if (from.x() > box.maxX() + 1) {
            return "EAST";
        }
        if (from.z() < box.minZ()) {
            return "NORTH";
        }
        if (from.z() > box.maxZ() + 1) {
            return "SOUTH";
        }
        // Inside horizontally but not vertically: they started above/below the box.
        return null;
    }

    /** Closes or reopens TPA only when the restricted state changes. */
    private void updateTpa(UUID uuid, boolean restricted) {
        // TpaGuard is called only when the restricted state flips, not on every pass.
        boolean was = tpaRestricted.contains(uuid);
        if (restricted == was) {
            return;
        }
        if (restricted) {
            tpaRestricted.add(uuid);
        } else {
            tpaRestricted.remove(uuid);
        }
        TpaGuard.apply(uuid, restricted);
    }

    private static boolean isMuted(class_3222 player) {
        // A player with no stored data counts as not muted.
        PlayerDataStore.PlayerData data = ApsAreasMod.playerData().peek(player.method_5667());
        return data != null && data.muted;
    }

    private static String keyOf(Area area) {
        // Locale.ROOT keeps the lowercased key the same whatever the server's default locale is.
        return area.getId().toLowerCase(Locale.ROOT);
    }

    /**
     * lastTrigger is left in place so cooldowns outlast the stay.
     */
    private static void forgetArea(PlayerState st, String key) {
        st.inside.remove(key);
        st.denied.remove(key);
        st.enteredAt.remove(key);
        st.lastRepeat.remove(key);
        st.dwellDone.remove(key);
        st.preEntry.remove(key);
        st.entrySides.remove(key);
    }

    /** Admitted players inside an area. */
    public int countInside(String areaId) {
        // Lowercases the id so it matches the keys stored in player state; denied players are not
        // counted.
        return countInsideExcluding(areaId.toLowerCase(Locale.ROOT), null);
    }

    private int countInsideExcluding(String key, UUID exclude) {
        int count = 0;
        for (Map.Entry<UUID, PlayerState> entry : states.entrySet()) {
            // With exclude null no key matches, so every player is counted.
            if (entry.getKey().equals(exclude)) {
                continue;
            }
            PlayerState st = entry.getValue();
            if (st.inside.contains(key) && !st.denied.contains(key)) {
                count++;
            }
        }
        return count;
    }

    public boolean isInRestrictedTpaArea(UUID uuid) {
        return tpaRestricted.contains(uuid);
    }

    public Set<String> areasOf(UUID uuid) {
        PlayerState st = states.get(uuid);
        // Returns an immutable copy of the lowercased keys, or an empty set for an unknown player.
        return st == null ? Set.of() : Set.copyOf(st.inside);
    }

    /** Timing figures of the area checks. */
    public List<String> metrics() {
        // The average is 0 before any check has run, which avoids dividing by zero samples.
        double lastMs = lastNanos / 1_000_000.0;
        double avgMs = samples == 0 ? 0 : (totalNanos / (double) samples) / 1_000_000.0;
        return List.of(
                String.format(Locale.ROOT, "Last check: %.3f ms, average: %.3f ms over %d checks",
                        lastMs, avgMs, samples),
                "Tracked players: " + states.size() + ", pending scheduled tasks: " + Scheduler.pending()
        );
    }

    // ==================================================================
    // Lifecycle
    // ==================================================================

    /** Drops player state and removes inside tags when someone disconnects. */
    public void onDisconnect(class_3222 player) {
        // Only inside tags are removed here; effects, scores and music are left as they are, and
        // per-area commands do not run.
        UUID uuid = player.method_5667();
        PlayerState st = states.remove(uuid);
        if (st != null) {
            for (String key : st.inside) {
                Area area = ApsAreasMod.areas().get(key);
                if (area != null && !area.getInsideTag().isEmpty()) {
                    player.method_5738(area.getInsideTag());
                }
            }
        }
        Display.clear(uuid);
        DebugService.forget(uuid);
        // TPA is reopened only if this player was marked restricted.
        if (tpaRestricted.remove(uuid)) {
            TpaGuard.apply(uuid, false);
        }
    }

    public void clear() {
        // Reopens TPA for every restricted player before dropping all state; inside tags, effects
        // and scores on online players are not touched.
        for (UUID uuid : new ArrayList<>(tpaRestricted)) {
            TpaGuard.apply(uuid, false);
        }
        tpaRestricted.clear();
        states.clear();
        globalTrigger.clear();
        Display.clearAll();
    }
}
