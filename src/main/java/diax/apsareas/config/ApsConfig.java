/*
 * Holds every setting of the mod as public fields grouped into nested section classes, which Gson
 * reads from and writes to the JSON config file. Field initializers supply the defaults. sanitize
 * runs after loading and after each runtime edit; it replaces null sections and many null strings
 * and pulls numbers into their allowed ranges. A value carries these guarantees only once sanitize
 * has run on it.
 */
package diax.apsareas.config;

/**
 * The config file for the whole mod, grouped into small sections so the JSON
 * is readable. {@link #sanitize()} restores missing sections and clamps values.
 */
public final class ApsConfig {

    /**
     * Not touched by sanitize, so whatever number a loaded file carries is kept and written back
     * on save.
     */
    public int configVersion = 2;

    /**
     * Each section starts as a default instance; a section that comes back null from the file is
     * rebuilt by sanitize.
     */
    public General general = new General();
    public Commands commands = new Commands();
    public Wands wands = new Wands();
    public Messages messages = new Messages();
    public EntryBlocking entryBlocking = new EntryBlocking();
    public Visualizer visualizer = new Visualizer();
    public Defaults defaults = new Defaults();
    public Integrations integrations = new Integrations();
    public Gui gui = new Gui();
    public Protection protection = new Protection();
    public Backup backup = new Backup();
    public Storage storage = new Storage();
    public Webhook webhook = new Webhook();
    public Alerts alerts = new Alerts();
    public Hud hud = new Hud();
    public Limits limits = new Limits();
    public Display display = new Display();

    /**
     * sanitize floors checkIntervalTicks at 1 and the other numbers here at 0, and a null
     * keyTagPrefix falls back to "aps_key_".
     */
    public static final class General {
        /** Ticks between area checks. */
        public int checkIntervalTicks = 5;
        /** Maximum number of areas. */
        public int maxAreas = 0;
        /**
         * Negative values become 0 in sanitize; there is no upper bound.
         */
        public int flatSelectionHeight = 2;
        /** Prefix of the tags used as area keys. */
        public String keyTagPrefix = "aps_key_";
        /** Minimum ticks between two blocked-entry messages. */
        public int blockedMessageCooldownTicks = 40;
    }

    /**
     * All three levels are clamped to 0..4 by sanitize, e.g. 7 becomes 4 and -2 becomes 0; the two
     * booleans are left as loaded.
     */
    public static final class Commands {
        /** Permission level (0-4) required to manage areas. */
        public int adminPermissionLevel = 4;
        /** Permission level (0-4) required for read-only viewing. */
        public int viewerPermissionLevel = 4;
        /** Use the Fabric Permissions API for permission checks. */
        public boolean useFabricPermissions = true;
        /** Permission level (0-4) required for command execution. */
        public int executionPermissionLevel = 4;
        /** Run executed commands without feedback. */
        public boolean silentExecution = false;
        /** Log every command execution. */
        public boolean logExecution = false;
    }

    /**
     * A null item, name or color string is replaced by the same default it starts with; an empty
     * string is kept as is.
     */
    public static final class Wands {
        public String mainItem = "minecraft:wooden_pickaxe";
        public String mainName = "APS Area Wand";
        public String mainColor = "light_purple";

        public String subItem = "minecraft:wooden_shovel";
        public String subName = "APS Subsection Wand";
        public String subColor = "aqua";

        /** Whether the wands have the enchantment glint. */
        public boolean glint = true;
        /** Sneaking while holding a wand clears the selection. */
        public boolean sneakClearsSelection = true;
        /** Also recognise wands by their legacy names. */
        public boolean legacyNameDetection = true;
        /** Keep the wand lore up to date. */
        public boolean updateLore = true;
        /** Show the selection size in the wand lore. */
        public boolean showSelectionSize = true;
    }

    /**
     * A null message becomes an empty string rather than its default text, unlike the wand and
     * particle strings.
     */
    public static final class Messages {
        public String blocked = "You cannot use this area because it is locked and you do not have the required key.";
        public String noPermission = "You do not have permission to manage APS Areas.";
        public String pos1Set = "Pos 1 set to {pos}";
        public String pos2Set = "Pos 2 set to {pos}";
        public String subPos1Set = "Subsection Pos 1 set to {pos}";
        public String subPos2Set = "Subsection Pos 2 set to {pos}";
        public String selectionCleared = "Selection cleared.";
        public String subWandHint = "Select a region with the subsection wand, then add it from an area's edit menu.";
        public String wandReceived = "Main Area Wand received!";
        public String subWandReceived = "APS Subsection Wand received!";
    }

    /**
     * Any mode other than "PUSH", matched ignoring case, is rewritten to "TELEPORT_BACK": "push"
     * becomes "PUSH", while "bounce" or null become "TELEPORT_BACK". Both push values are floored
     * at 0.0.
     */
    public static final class EntryBlocking {
        /** "TELEPORT_BACK" or "PUSH". */
        public String mode = "TELEPORT_BACK";
        /** Horizontal push strength for PUSH mode. */
        public double pushStrength = 0.8;
        /** Vertical lift for PUSH mode. */
        public double pushLift = 0.25;
    }

    /**
     * sanitize floors intervalTicks, viewDistance and borderViewDistance at 1, spacing at 0.25,
     * maxPointsPerBox and borderMaxPoints at 12 and borderIntervalTicks at 5; null particle ids
     * fall back to these defaults, and the two booleans are not checked.
     */
    public static final class Visualizer {
        public boolean enabled = true;
        public int intervalTicks = 10;
        /** Distance between particles along an outline, in blocks. */
        public double spacing = 1.0;
        /** Cap on particles per outlined box. */
        public int maxPointsPerBox = 400;
        /** Also outline existing areas. */
        public boolean showExistingAreas = true;
        /** How far a player can be from an outline and still see it. */
        public int viewDistance = 48;

        public String selectionParticle = "minecraft:happy_villager";
        public String subSelectionParticle = "minecraft:end_rod";
        public String areaParticle = "minecraft:glow";
        public String subAreaParticle = "minecraft:scrape";
        /** Particles marking pos1 and pos2. */
        public String pos1Particle = "minecraft:flame";
        public String pos2Particle = "minecraft:soul_fire_flame";

        /** Particle used for area borders. */
        public String borderParticle = "minecraft:end_rod";
        /** Ticks between border refreshes. */
        public int borderIntervalTicks = 20;
        /** View distance for the border outline. */
        public int borderViewDistance = 32;
        /** Cap on border particles. */
        public int borderMaxPoints = 120;
    }

    /**
     * Only cooldownTicks is sanitized, floored at 0; the booleans pass through.
     */
    public static final class Defaults {
        public boolean enabled = true;
        public boolean locked = false;
        public boolean tpaAllowed = true;
        public boolean blockEntry = false;
        public int cooldownTicks = 0;
    }

    /**
     * The default is empty, and a null value also becomes empty.
     */
    public static final class Integrations {
        /** LuckPerms permission node used for TPA. */
        public String luckPermsTpaPermission = "";
    }

    /**
     * Null titles fall back to their defaults; preferClientGui is not checked.
     */
    public static final class Gui {
        public boolean preferClientGui = true;
        public String chestMainTitle = "APS Areas - Main Menu";
        public String chestEditPrefix = "Editing: ";
    }

    /**
     * A null bypassTag falls back to "aps_bypass", but a null deniedMessage becomes empty rather
     * than its default.
     */
    public static final class Protection {
        /** Tag that bypasses area protection. */
        public String bypassTag = "aps_bypass";
        /** Operators always bypass area protection. */
        public boolean opsAlwaysBypass = false;
        public String deniedMessage = "You cannot do that in this area.";
    }

    /**
     * Both numbers are floored at 1, e.g. intervalMinutes 0 becomes 1.
     */
    public static final class Backup {
        public boolean enabled = true;
        public int intervalMinutes = 30;
        public int maxCopies = 10;
    }

    /**
     * hotReloadIntervalTicks is floored at 20; the booleans are not checked.
     */
    public static final class Storage {
        /** Store areas per world. */
        public boolean perWorld = false;
        /** Reload areas when their file changes on disk. */
        public boolean hotReload = true;
        public int hotReloadIntervalTicks = 100;
        /** Load pack areas as well. */
        public boolean loadPackAreas = true;
    }

    /**
     * A null url becomes empty and a null username becomes "APS Areas".
     */
    public static final class Webhook {
        public String url = "";
        public String username = "APS Areas";
        public boolean onBlocked = true;
        public boolean onFlaggedEnter = true;
    }

    /**
     * A null prefix becomes empty rather than "[APS] ".
     */
    public static final class Alerts {
        /** Alert staff when a player is blocked. */
        public boolean staffOnBlocked = true;
        public String staffPrefix = "[APS] ";
    }

    /**
     * Left as loaded; sanitize only rebuilds this section when it is null.
     */
    public static final class Hud {
        /** Send the current area to the client HUD. */
        public boolean enabled = true;
    }

    /**
     * Floors: maxTriggersPerSecond 1, historySize 10, maxWaitTicks 20; e.g. historySize 3 becomes
     * 10.
     */
    public static final class Limits {
        /** Maximum triggers per second. */
        public int maxTriggersPerSecond = 10;
        public int historySize = 500;
        /** Maximum wait, in ticks. */
        public int maxWaitTicks = 6000;
        /** Also write the audit log to a file. */
        public boolean auditLogToFile = true;
    }

    /**
     * Fade times are floored at 0, stay time and boss bar seconds at 1, and a null color becomes
     * "blue".
     */
    public static final class Display {
        public int titleFadeInTicks = 10;
        public int titleStayTicks = 40;
        public int titleFadeOutTicks = 10;
        /** How long the boss bar stays visible. */
        public int bossBarSeconds = 4;
        /** Boss bar color name. */
        public String bossBarColor = "blue";
    }

    /** Normalizes and clamps every value so the rest of the mod can trust the config. */
    public void sanitize() {
        // Sections are restored first because each later line reads a field of a section and would
        // throw a NullPointerException on a null one.
        if (general == null) {
            general = new General();
        }
        if (commands == null) {
            commands = new Commands();
        }
        if (wands == null) {
            wands = new Wands();
        }
        if (messages == null) {
            messages = new Messages();
        }
        if (entryBlocking == null) {
            entryBlocking = new EntryBlocking();
        }
        if (visualizer == null) {
            visualizer = new Visualizer();
        }
        if (defaults == null) {
            defaults = new Defaults();
        }
        if (integrations == null) {
            integrations = new Integrations();
        }
        if (gui == null) {
            gui = new Gui();
        }
        if (protection == null) {
            protection = new Protection();
        }
        if (backup == null) {
            backup = new Backup();
        }
        if (storage == null) {
            storage = new Storage();
        }
        if (webhook == null) {
            webhook = new Webhook();
        }
        if (alerts == null) {
            alerts = new Alerts();
        }
        if (hud == null) {
            hud = new Hud();
        }
        if (limits == null) {
            limits = new Limits();
        }
        if (display == null) {
            display = new Display();
        }

        // Each assignment reads and writes a single field, so their order does not matter.
        commands.viewerPermissionLevel = clamp(commands.viewerPermissionLevel, 0, 4);
        protection.bypassTag = nonNull(protection.bypassTag, "aps_bypass");
        protection.deniedMessage = nonNull(protection.deniedMessage, "");
        // Math.max sets a floor with no ceiling, e.g. maxCopies -5 becomes 1 while 1000 stays
        // 1000.
        backup.intervalMinutes = Math.max(1, backup.intervalMinutes);
        backup.maxCopies = Math.max(1, backup.maxCopies);
        storage.hotReloadIntervalTicks = Math.max(20, storage.hotReloadIntervalTicks);
        webhook.url = nonNull(webhook.url, "");
        webhook.username = nonNull(webhook.username, "APS Areas");
        alerts.staffPrefix = nonNull(alerts.staffPrefix, "");
        limits.maxTriggersPerSecond = Math.max(1, limits.maxTriggersPerSecond);
        limits.historySize = Math.max(10, limits.historySize);
        limits.maxWaitTicks = Math.max(20, limits.maxWaitTicks);
        display.titleFadeInTicks = Math.max(0, display.titleFadeInTicks);
        display.titleStayTicks = Math.max(1, display.titleStayTicks);
        display.titleFadeOutTicks = Math.max(0, display.titleFadeOutTicks);
        display.bossBarSeconds = Math.max(1, display.bossBarSeconds);
        display.bossBarColor = nonNull(display.bossBarColor, "blue");
        visualizer.pos1Particle = nonNull(visualizer.pos1Particle, "minecraft:flame");
        visualizer.pos2Particle = nonNull(visualizer.pos2Particle, "minecraft:soul_fire_flame");
        visualizer.borderParticle = nonNull(visualizer.borderParticle, "minecraft:end_rod");
        visualizer.borderIntervalTicks = Math.max(5, visualizer.borderIntervalTicks);
        visualizer.borderViewDistance = Math.max(1, visualizer.borderViewDistance);
        visualizer.borderMaxPoints = Math.max(12, visualizer.borderMaxPoints);

        general.checkIntervalTicks = Math.max(1, general.checkIntervalTicks);
        general.maxAreas = Math.max(0, general.maxAreas);
        general.flatSelectionHeight = Math.max(0, general.flatSelectionHeight);
        general.blockedMessageCooldownTicks = Math.max(0, general.blockedMessageCooldownTicks);
        general.keyTagPrefix = nonNull(general.keyTagPrefix, "aps_key_");

        commands.adminPermissionLevel = clamp(commands.adminPermissionLevel, 0, 4);
        commands.executionPermissionLevel = clamp(commands.executionPermissionLevel, 0, 4);

        wands.mainItem = nonNull(wands.mainItem, "minecraft:wooden_pickaxe");
        wands.mainName = nonNull(wands.mainName, "APS Area Wand");
        wands.mainColor = nonNull(wands.mainColor, "light_purple");
        wands.subItem = nonNull(wands.subItem, "minecraft:wooden_shovel");
        wands.subName = nonNull(wands.subName, "APS Subsection Wand");
        wands.subColor = nonNull(wands.subColor, "aqua");

        messages.blocked = nonNull(messages.blocked, "");
        messages.noPermission = nonNull(messages.noPermission, "");
        messages.pos1Set = nonNull(messages.pos1Set, "");
        messages.pos2Set = nonNull(messages.pos2Set, "");
        messages.subPos1Set = nonNull(messages.subPos1Set, "");
        messages.subPos2Set = nonNull(messages.subPos2Set, "");
        messages.selectionCleared = nonNull(messages.selectionCleared, "");
        messages.subWandHint = nonNull(messages.subWandHint, "");
        messages.wandReceived = nonNull(messages.wandReceived, "");
        messages.subWandReceived = nonNull(messages.subWandReceived, "");

        // Calling equalsIgnoreCase on the constant means a null mode does not throw.
        entryBlocking.mode = "PUSH".equalsIgnoreCase(entryBlocking.mode) ? "PUSH" : "TELEPORT_BACK";
        entryBlocking.pushStrength = Math.max(0.0, entryBlocking.pushStrength);
        entryBlocking.pushLift = Math.max(0.0, entryBlocking.pushLift);

        visualizer.intervalTicks = Math.max(1, visualizer.intervalTicks);
        visualizer.spacing = Math.max(0.25, visualizer.spacing);
        visualizer.maxPointsPerBox = Math.max(12, visualizer.maxPointsPerBox);
        visualizer.viewDistance = Math.max(1, visualizer.viewDistance);
        visualizer.selectionParticle = nonNull(visualizer.selectionParticle, "minecraft:happy_villager");
        visualizer.subSelectionParticle = nonNull(visualizer.subSelectionParticle, "minecraft:end_rod");
        visualizer.areaParticle = nonNull(visualizer.areaParticle, "minecraft:glow");
        visualizer.subAreaParticle = nonNull(visualizer.subAreaParticle, "minecraft:scrape");

        defaults.cooldownTicks = Math.max(0, defaults.cooldownTicks);

        integrations.luckPermsTpaPermission =
                nonNull(integrations.luckPermsTpaPermission, "");

        gui.chestMainTitle = nonNull(gui.chestMainTitle, "APS Areas - Main Menu");
        gui.chestEditPrefix = nonNull(gui.chestEditPrefix, "Editing: ");
    }

    /**
     * Only null is replaced; an empty or blank string passes through unchanged.
     */
    private static String nonNull(String value, String fallback) {
        return value == null ? fallback : value;
    }

    /**
     * Applies the upper bound, then the lower, e.g. clamp(9, 0, 4) gives min(4, 9) = 4, then
     * max(0, 4) = 4.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
