/*
 * Decides whether a player may enter an area by running a fixed sequence of rules in check and
 * returning the first failure as a Decision with a short reason. The rules read the area's
 * settings, the player's world, inventory and identity, and the real clock for schedules.
 * consumeGate is the separate follow-up that removes gate items; it uses the same gateItem lookup
 * as check, so the item counted there is the item taken.
 */
package diax.apsareas.area;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Evaluates whether a player may enter an area.
 */
public final class AccessChecker {

    private AccessChecker() {}

    /** Result of an access evaluation. */
    public record Decision(boolean allowed, String reason) {
        static Decision allow() {
            return new Decision(true, "");
        }

        static Decision deny(String reason) {
            return new Decision(false, reason);
        }
    }

    /**
     * Evaluates every access rule in order and returns the first denial, or
     * {@link Decision#allow()}. Players bypassing protection always pass.
     *
     * @param othersInside number of other players currently inside
     * @param entrySide    the side being approached, or null if unknown
     */
    public static Decision check(class_3222 player, Area area, int othersInside, String entrySide) {
        if (Protection.isBypassing(player)) {
            return Decision.allow();
        }
        // The denied list is checked before the allowed list, so a player on both is refused; a
        // player on the allowed list then skips every later rule, including schedule, capacity and
        // item gates.
        if (matches(area.getDeniedPlayers(), player)) {
            return Decision.deny("denied list");
        }
        if (matches(area.getAllowedPlayers(), player)) {
            return Decision.allow();
        }
        if (!scheduleOpen(area)) {
            return Decision.deny("closed by schedule");
        }
        class_3218 world = player.method_51469();
        if (area.isOnlyAtNight()) {
            // Time is reduced into a 24000 cycle, and only 13000 through 22999 pass: 30000 becomes
            // 6000 and is refused, while 14000 passes.
            long t = world.method_8532() % 24000L;
            if (t < 13000 || t >= 23000) {
                return Decision.deny("only open at night");
            }
        }
        if (area.isOnlyDuringRain() && !world.method_8419()) {
            return Decision.deny("only open during rain");
        }
        // A moon phase below zero disables this rule; otherwise method_30273 must equal the
        // configured value exactly.
        if (area.getMoonPhase() >= 0 && world.method_30273() != area.getMoonPhase()) {
            return Decision.deny("wrong moon phase");
        }
        if (area.isLocked() && !KeyManager.hasKey(player, area.getId())) {
            return Decision.deny("locked");
        }
        if (!area.getRequiredTag().isEmpty() && !player.method_5752().contains(area.getRequiredTag())) {
            return Decision.deny("missing tag");
        }
        if (area.getRequiredPermissionLevel() > 0
                && !player.method_5671().method_9259(area.getRequiredPermissionLevel())) {
            return Decision.deny("permission level too low");
        }
        // An empty, unparsable or unknown item id makes gateItem return null, which skips the item
        // rule entirely.
        class_1792 gate = gateItem(area);
        if (gate != null && countItem(player, gate) < area.getRequiredItemCount()) {
            return Decision.deny("missing required item");
        }
        // A maxPlayers of 0 means no limit; othersInside excludes this player, so with a limit of
        // 3 and 3 others inside, the area counts as full.
        if (area.getMaxPlayers() > 0 && othersInside >= area.getMaxPlayers()) {
            return Decision.deny("area is full");
        }
        String required = area.getEntrySide();
        // ANY accepts every side, and a null entrySide skips the rule; any other value must match
        // the required side exactly, including case.
        if (!"ANY".equals(required) && entrySide != null && !required.equals(entrySide)) {
            return Decision.deny("wrong entry side");
        }
        return Decision.allow();
    }

    /** Removes the gate item(s) from the player on a successful entry, if configured. */
    public static void consumeGate(class_3222 player, Area area) {
        class_1792 gate = gateItem(area);
        if (gate == null || !area.isConsumeItem()) {
            return;
        }
        // Takes from field_7547 first and passes only the leftover to field_7544. Example: 5
        // required with stacks of 3 and 4 removes all 3, then 2 from the second stack, leaving
        // field_7544 untouched.
        int remaining = area.getRequiredItemCount();
        class_1661 inventory = player.method_31548();
        remaining = take(inventory.field_7547, gate, remaining);
        take(inventory.field_7544, gate, remaining);
    }

    /** Removes up to {@code remaining} items from a list of stacks; returns what is left unconsumed. */
    private static int take(List<class_1799> stacks, class_1792 gate, int remaining) {
        for (class_1799 stack : stacks) {
            if (remaining <= 0) {
                break;
            }
            if (stack.method_31574(gate)) {
                // Capping at the stack's count keeps remaining from going below zero and moves the
                // rest of the demand to later stacks.
                int removed = Math.min(remaining, stack.method_7947());
                stack.method_7934(removed);
                remaining -= removed;
            }
        }
        return remaining;
    }

    /** Total count of a given item across the player's main inventory and offhand. */
    private static int countItem(class_3222 player, class_1792 gate) {
        int total = 0;
        class_1661 inventory = player.method_31548();
        for (class_1799 stack : inventory.field_7547) {
            if (stack.method_31574(gate)) {
                total += stack.method_7947();
            }
        }
        for (class_1799 stack : inventory.field_7544) {
            if (stack.method_31574(gate)) {
                total += stack.method_7947();
            }
        }
        return total;
    }

    private static class_1792 gateItem(Area area) {
        String id = area.getRequiredItem();
        if (id.isEmpty()) {
            return null;
        }
        // method_12829 yields null for an id it cannot parse, and field_8162 from the registry is
        // treated the same way, both meaning no gate.
        class_2960 resource = class_2960.method_12829(id);
        if (resource == null) {
            return null;
        }
        class_1792 item = class_7923.field_41178.method_10223(resource);
        return item == class_1802.field_8162 ? null : item;
    }

    private static boolean matches(List<String> names, class_3222 player) {
        if (names.isEmpty()) {
            return false;
        }
        // Each entry is compared case-insensitively against both the method_5477 string and the
        // method_5845 string, so lists may hold either form.
        String name = player.method_5477().getString();
        String uuid = player.method_5845();
        for (String entry : names) {
            if (entry.equalsIgnoreCase(name) || entry.equalsIgnoreCase(uuid)) {
                return true;
            }
        }
        return false;
    }

    /** True if the area is within its configured active schedule (or has none). */
    public static boolean scheduleOpen(Area area) {
        String start = area.getScheduleStart();
        String end = area.getScheduleEnd();
        String days = area.getScheduleDays();
        // No schedule fields means always open; the days and the time window are tested
        // separately, and either may be set alone.
        if (start.isEmpty() && end.isEmpty() && days.isEmpty()) {
            return true;
        }
        LocalDateTime now = LocalDateTime.now();
        if (!days.isEmpty()) {
            DayOfWeek today = now.getDayOfWeek();
            // Day names become three-letter uppercase tokens such as MON; the days string is split
            // on commas with no trimming, so each entry must be exactly such a token.
            String token = today.name().substring(0, 3).toUpperCase(Locale.ROOT);
            if (!List.of(days.split(",")).contains(token)) {
                return false;
            }
        }
        // A time window needs both start and end; if only one is set, the time of day is not
        // checked.
        if (!start.isEmpty() && !end.isEmpty()) {
            int from = minutes(start);
            int to = minutes(end);
            int nowMinutes = now.getHour() * 60 + now.getMinute();
            // Equal start and end means open all day.
            if (from == to) {
                return true;
            }
            // When start is after end, the window wraps past midnight: with 22:00 to 06:00 (1320
            // to 360), 23:30 (1410) is open and 12:00 (720) is closed. The end minute is
            // exclusive.
            return from < to ? nowMinutes >= from && nowMinutes < to : nowMinutes >= from || nowMinutes < to;
        }
        return true;
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        // Converts HH:MM to minutes since midnight, for example 08:30 to 510; input without a
        // colon or with non-numeric parts throws.
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
