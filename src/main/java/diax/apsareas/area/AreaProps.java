/*
 * Builds, once at class initialisation, a catalogue of named area settings. Each entry pairs a
 * type, a core or advanced flag and optional choices with two lambdas: a getter that renders the
 * value as text and a setter that parses and checks text before writing it into an Area. The
 * static block calls one helper per type, and each helper wraps the caller's typed accessor pair
 * in string-based lambdas and registers the result under its lower-cased key. Callers look
 * settings up with find or walk them in registration order with all, then read through get and
 * write through set, which returns an error message instead of throwing.
 */
package diax.apsareas.area;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * The property catalogue: every area setting as a named property with a type and a validating setter.
 */
public final class AreaProps {
    private AreaProps() {}

    /**
     * Chooses which registration helper built the property: BOOL and CHOICE carry a non-empty
     * choices list, and every other type carries an empty one.
     */
    public enum Type { BOOL, INT, DOUBLE, STRING, LIST, CHOICE }

    /**
     * Keyed by the lower-cased property key and kept in insertion order, so all() lists properties
     * in the order the static block registers them. It must be declared above the static block,
     * because static initialisers run top to bottom and the block would otherwise write into a
     * null map.
     */
    private static final Map<String, Prop> BY_KEY = new LinkedHashMap<>();

    /**
     * One catalogue entry, immutable after construction; its getter and setter close over the
     * typed accessors handed to the registration helper.
     */
    public static final class Prop {
        private final String key;
        private final Type type;
        private final boolean core; // core setting (vs. advanced)
        private final List<String> choices;
        private final Function<Area, String> getter;
        /**
         * Takes the raw text and returns null on success or a user-facing error; on error the area
         * is left unchanged.
         */
        private final SetterFn setter;

        private Prop(String key, Type type, boolean core, List<String> choices,
                     Function<Area, String> getter, SetterFn setter) {
            this.key = key;
            this.type = type;
            this.core = core;
            this.choices = choices;
            this.getter = getter;
            this.setter = setter;
        }

        public String key() { return key; }
        public Type type() { return type; }
        public boolean core() { return core; }
        public List<String> choices() { return choices; }
        /**
         * Text form of the current value: booleans and numbers go through String.valueOf, lists
         * are joined with ";;", and strings are returned as stored.
         */
        public String get(Area area) { return getter.apply(area); }
        /** Validates and applies; returns an error message, or null on success. */
        public String set(Area area, String value) { return setter.apply(area, value == null ? "" : value); }
    }

    /**
     * Function-like contract of text in and error-or-null out, used so that every setter shares
     * one signature regardless of the field's real type.
     */
    private interface SetterFn {
        String apply(Area area, String value);
    }

    static {
        // --- core ---
        bool("enabled", true, a -> a.enabled, (a, v) -> a.enabled = v);
        bool("locked", true, a -> a.locked, (a, v) -> a.locked = v);
        bool("tpaAllowed", true, a -> a.tpaAllowed, (a, v) -> a.tpaAllowed = v);
        bool("blockEntry", true, a -> a.blockEntry, (a, v) -> a.blockEntry = v);
        // The upper bound works out to 72,000,000, which still fits in an int, so the range check
        // in intp cannot overflow.
        intp("cooldownTicks", true, 0, 20 * 3600 * 1000, a -> a.cooldownTicks, (a, v) -> a.cooldownTicks = v);
        str("enterMessage", true, null, "", a -> a.enterMessage, (a, v) -> a.enterMessage = v);
        str("exitMessage", true, null, "", a -> a.exitMessage, (a, v) -> a.exitMessage = v);
        // The setter stores a fresh ArrayList copy of the split result, so the area owns its own
        // mutable list.
        list("enterCommands", true, a -> a.enterCommands, (a, v) -> a.enterCommands = new ArrayList<>(v));
        list("exitCommands", true, a -> a.exitCommands, (a, v) -> a.exitCommands = new ArrayList<>(v));

        // --- advanced ---
        str("group", false, null, "", a -> a.group, (a, v) -> a.group = v);
        str("note", false, null, "", a -> a.note, (a, v) -> a.note = v);
        intp("priority", false, -100, 100, a -> a.priority, (a, v) -> a.priority = v);
        choice("shape", Arrays.asList("BOX", "CYLINDER", "SPHERE"), a -> a.shape, (a, v) -> a.shape = v);
        bool("showBorder", false, a -> a.showBorder, (a, v) -> a.showBorder = v);
        bool("publicWaypoint", false, a -> a.publicWaypoint, (a, v) -> a.publicWaypoint = v);
        bool("alertStaff", false, a -> a.alertStaff, (a, v) -> a.alertStaff = v);
        bool("webhook", false, a -> a.webhook, (a, v) -> a.webhook = v);

        intp("globalCooldownTicks", false, 0, 20 * 3600 * 1000, a -> a.globalCooldownTicks, (a, v) -> a.globalCooldownTicks = v);
        intp("chancePercent", false, 0, 100, a -> a.chancePercent, (a, v) -> a.chancePercent = v);
        list("firstTimeCommands", false, a -> a.firstTimeCommands, (a, v) -> a.firstTimeCommands = new ArrayList<>(v));
        list("randomCommands", false, a -> a.randomCommands, (a, v) -> a.randomCommands = new ArrayList<>(v));
        intp("dwellSeconds", false, 0, 24 * 3600, a -> a.dwellSeconds, (a, v) -> a.dwellSeconds = v);
        list("dwellCommands", false, a -> a.dwellCommands, (a, v) -> a.dwellCommands = new ArrayList<>(v));
        intp("repeatSeconds", false, 0, 24 * 3600, a -> a.repeatSeconds, (a, v) -> a.repeatSeconds = v);
        list("repeatCommands", false, a -> a.repeatCommands, (a, v) -> a.repeatCommands = new ArrayList<>(v));

        list("ejectCommands", false, a -> a.ejectCommands, (a, v) -> a.ejectCommands = new ArrayList<>(v));
        // For plain strings with no pattern, str passes the text through untouched, so any
        // trimming happens here in the field lambda; message fields such as enterMessage keep
        // their surrounding spaces.
        str("enterFunction", false, null, "", a -> a.enterFunction, (a, v) -> a.enterFunction = v.trim());
        str("exitFunction", false, null, "", a -> a.exitFunction, (a, v) -> a.exitFunction = v.trim());
        str("insideTag", false, null, "", a -> a.insideTag, (a, v) -> a.insideTag = v.trim());
        str("scoreObjective", false, null, "", a -> a.scoreObjective, (a, v) -> a.scoreObjective = v.trim());

        choice("displayMode", Arrays.asList("CHAT", "TITLE", "ACTIONBAR", "BOSSBAR"), a -> a.displayMode, (a, v) -> a.displayMode = v);
        str("enterSubtitle", false, null, "", a -> a.enterSubtitle, (a, v) -> a.enterSubtitle = v);
        str("exitSubtitle", false, null, "", a -> a.exitSubtitle, (a, v) -> a.exitSubtitle = v);
        str("blockedMessage", false, null, "", a -> a.blockedMessage, (a, v) -> a.blockedMessage = v);
        str("enterSound", false, null, "", a -> a.enterSound, (a, v) -> a.enterSound = v.trim());
        str("exitSound", false, null, "", a -> a.exitSound, (a, v) -> a.exitSound = v.trim());
        str("blockedSound", false, null, "", a -> a.blockedSound, (a, v) -> a.blockedSound = v.trim());
        str("music", false, null, "", a -> a.music, (a, v) -> a.music = v.trim());
        list("effects", false, a -> a.effects, (a, v) -> a.effects = new ArrayList<>(v));

        list("allowedPlayers", false, a -> a.allowedPlayers, (a, v) -> a.allowedPlayers = new ArrayList<>(v));
        list("deniedPlayers", false, a -> a.deniedPlayers, (a, v) -> a.deniedPlayers = new ArrayList<>(v));
        str("requiredTag", false, null, "", a -> a.requiredTag, (a, v) -> a.requiredTag = v.trim());
        str("requiredItem", false, null, "", a -> a.requiredItem, (a, v) -> a.requiredItem = v.trim());
        intp("requiredItemCount", false, 1, 64 * 36, a -> a.requiredItemCount, (a, v) -> a.requiredItemCount = v);
        bool("consumeItem", false, a -> a.consumeItem, (a, v) -> a.consumeItem = v);
        intp("requiredPermissionLevel", false, 0, 4, a -> a.requiredPermissionLevel, (a, v) -> a.requiredPermissionLevel = v);
        intp("maxPlayers", false, 0, 100000, a -> a.maxPlayers, (a, v) -> a.maxPlayers = v);
        intp("maxStaySeconds", false, 0, 24 * 3600, a -> a.maxStaySeconds, (a, v) -> a.maxStaySeconds = v);

        bool("onlyAtNight", false, a -> a.onlyAtNight, (a, v) -> a.onlyAtNight = v);
        bool("onlyDuringRain", false, a -> a.onlyDuringRain, (a, v) -> a.onlyDuringRain = v);
        intp("moonPhase", false, -1, 7, a -> a.moonPhase, (a, v) -> a.moonPhase = v);
        // The pattern's empty alternative lets an empty value clear the schedule, and an input of
        // " 9:05 " is trimmed, matches, and is stored as "9:05".
        str("scheduleStart", false, Pattern.compile("^(|([01]?\\d|2[0-3]):[0-5]\\d)$"), "Use HH:mm or leave empty.", a -> a.scheduleStart, (a, v) -> a.scheduleStart = v);
        str("scheduleEnd", false, Pattern.compile("^(|([01]?\\d|2[0-3]):[0-5]\\d)$"), "Use HH:mm or leave empty.", a -> a.scheduleEnd, (a, v) -> a.scheduleEnd = v);
        // Upper-case day codes only, comma-separated with no spaces; "MON,TUE" passes, while "mon"
        // and "MON, TUE" return the hint.
        str("scheduleDays", false, Pattern.compile("^((MON|TUE|WED|THU|FRI|SAT|SUN)(,(MON|TUE|WED|THU|FRI|SAT|SUN))*)?$"), "Use days like MON,TUE or leave empty.", a -> a.scheduleDays, (a, v) -> a.scheduleDays = v);
        choice("entrySide", Arrays.asList("ANY", "NORTH", "SOUTH", "EAST", "WEST"), a -> a.entrySide, (a, v) -> a.entrySide = v);

        bool("allowPvp", false, a -> a.allowPvp, (a, v) -> a.allowPvp = v);
        bool("allowBreak", false, a -> a.allowBreak, (a, v) -> a.allowBreak = v);
        bool("allowPlace", false, a -> a.allowPlace, (a, v) -> a.allowPlace = v);
        bool("allowContainers", false, a -> a.allowContainers, (a, v) -> a.allowContainers = v);
        bool("allowHostileMobs", false, a -> a.allowHostileMobs, (a, v) -> a.allowHostileMobs = v);

        bool("teleporter", false, a -> a.teleporter, (a, v) -> a.teleporter = v);
        str("tpDimension", false, null, "", a -> a.tpDimension, (a, v) -> a.tpDimension = v.trim());
        // dbl takes no core flag and no bounds, so any value Double.parseDouble accepts is stored.
        dbl("tpX", a -> a.tpX, (a, v) -> a.tpX = v);
        dbl("tpY", a -> a.tpY, (a, v) -> a.tpY = v);
        dbl("tpZ", a -> a.tpZ, (a, v) -> a.tpZ = v);
        intp("tpDelaySeconds", false, 0, 600, a -> a.tpDelaySeconds, (a, v) -> a.tpDelaySeconds = v);
        bool("tpCancelOnMove", false, a -> a.tpCancelOnMove, (a, v) -> a.tpCancelOnMove = v);
    }

    /**
     * Returns a snapshot: properties registered afterwards do not appear in it, and callers cannot
     * modify it.
     */
    public static List<Prop> all() {
        return Collections.unmodifiableList(new ArrayList<>(BY_KEY.values()));
    }

    /**
     * Lookup ignores case because keys are stored lower-cased: "CooldownTicks" finds
     * "cooldownTicks". A null key returns null rather than failing.
     */
    public static Prop find(String key) {
        return key == null ? null : BY_KEY.get(key.toLowerCase(Locale.ROOT));
    }

    // ---------------------------------------------------------------- registration helpers

    private static void add(Prop prop) {
        // If two properties share a key regardless of case, the later one replaces the earlier but
        // keeps the earlier one's place in iteration order.
        BY_KEY.put(prop.key.toLowerCase(Locale.ROOT), prop);
    }

    private static void bool(String key, boolean core, Function<Area, Boolean> get, BiConsumer<Area, Boolean> set) {
        add(new Prop(key, Type.BOOL, core, List.of("true", "false"),
                a -> String.valueOf(get.apply(a)),
                (a, v) -> {
                    // Surrounding spaces and letter case are ignored, so " TRUE " is accepted as
                    // true, while "yes" or "1" is rejected before parseBoolean, which would
                    // otherwise quietly turn them into false.
                    String t = v.trim().toLowerCase(Locale.ROOT);
                    if (!t.equals("true") && !t.equals("false")) return "Value must be true or false.";
                    set.accept(a, Boolean.parseBoolean(t));
                    return null;
                }));
    }

    /**
     * The min and max bounds are inclusive and are captured by the setter lambda; they also appear
     * verbatim in the error text.
     */
    private static void intp(String key, boolean core, int min, int max, Function<Area, Integer> get, BiConsumer<Area, Integer> set) {
        add(new Prop(key, Type.INT, core, List.of(),
                a -> String.valueOf(get.apply(a)),
                (a, v) -> {
                    try {
                        // Trimming allows " 42 " to be read as 42. Anything outside int range,
                        // such as "9999999999", throws NumberFormatException and gets the
                        // whole-number message rather than the range message.
                        int n = Integer.parseInt(v.trim());
                        if (n < min || n > max) return "Value must be between " + min + " and " + max + ".";
                        set.accept(a, n);
                        return null;
                    } catch (NumberFormatException e) {
                        return "Value must be a whole number.";
                    }
                }));
    }

    /**
     * Every DOUBLE property is advanced and has no choices.
     */
    private static void dbl(String key, Function<Area, Double> get, BiConsumer<Area, Double> set) {
        add(new Prop(key, Type.DOUBLE, false, List.of(),
                a -> String.valueOf(get.apply(a)),
                (a, v) -> {
                    try {
                        set.accept(a, Double.parseDouble(v.trim()));
                        return null;
                    } catch (NumberFormatException e) {
                        return "Value must be a number.";
                    }
                }));
    }

    /**
     * When pattern is null, hint is never shown and any text is accepted.
     */
    private static void str(String key, boolean core, Pattern pattern, String hint, Function<Area, String> get, BiConsumer<Area, String> set) {
        add(new Prop(key, Type.STRING, core, List.of(),
                get,
                (a, v) -> {
                    // Validation runs on the trimmed text, so leading or trailing spaces alone
                    // never cause a rejection.
                    if (pattern != null && !pattern.matcher(v.trim()).matches()) return hint;
                    // Trimmed text is stored only when a pattern was checked; otherwise the value
                    // goes to the field lambda as typed.
                    set.accept(a, pattern != null ? v.trim() : v);
                    return null;
                }));
    }

    /**
     * Every CHOICE property is advanced, and its options double as the values reported by
     * choices().
     */
    private static void choice(String key, List<String> options, Function<Area, String> get, BiConsumer<Area, String> set) {
        add(new Prop(key, Type.CHOICE, false, options,
                get,
                (a, v) -> {
                    // Input is upper-cased before the membership test, so " sphere " is stored as
                    // "SPHERE"; the options must therefore be written in upper case to ever match.
                    String t = v.trim().toUpperCase(Locale.ROOT);
                    if (!options.contains(t)) return "Value must be one of " + options + ".";
                    set.accept(a, t);
                    return null;
                }));
    }

    private static void list(String key, boolean core, Function<Area, List<String>> get, BiConsumer<Area, List<String>> set) {
        // List values are joined by ";;" for display; input is split by AreaService.splitCommands.
        add(new Prop(key, Type.LIST, core, List.of(),
                a -> String.join(";;", get.apply(a)),
                (a, v) -> {
                    // List setters never report an error; whatever text arrives replaces the whole
                    // list.
                    set.accept(a, AreaService.splitCommands(v));
                    return null;
                }));
    }

    /**
     * Unlike the schedule property patterns, TIME has no empty alternative, so validTime("") is
     * false.
     */
    private static final Pattern TIME = Pattern.compile("^([01]?\\d|2[0-3]):[0-5]\\d$");
    private static final Pattern DAYS = Pattern.compile("^((MON|TUE|WED|THU|FRI|SAT|SUN)(,(MON|TUE|WED|THU|FRI|SAT|SUN))*)?$");

    /**
     * Both checks return false for null instead of throwing.
     */
    public static boolean validTime(String s) { return s != null && TIME.matcher(s).matches(); }
    public static boolean validDays(String s) { return s != null && DAYS.matcher(s).matches(); }
}
