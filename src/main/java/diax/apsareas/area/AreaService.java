/*
 * Implements the operations behind the area commands on the registry returned by
 * ApsAreasMod.areas(): creating, deleting, editing properties, flags, triggers, geometry and
 * subsections, plus teleport, keys and import/export. Most operations follow the same path: look
 * the area up, reject missing or pack-provided areas where checked, mutate it, and return an
 * OpResult whose message goes back to the caller. Many edits (flags, triggers, cooldowns, list
 * entries) funnel through setProp, which validates through AreaProps, saves, and records an undo
 * entry. Undo entries are closures kept newest-first in a shared static bounded deque, and undo()
 * runs the newest one and then saves.
 */
package diax.apsareas.area;

import diax.apsareas.ApsAreasMod;
import diax.apsareas.config.ApsConfig;
import diax.apsareas.wand.SelectionManager;
import diax.apsareas.wand.WandType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** Area operations. Mutating operations return a result with a message. */
public final class AreaService {

    /**
     * Accepts 1 to 32 letters, digits, '_', '.' or '-' and nothing else: "spawn.main" matches,
     * while "my area" fails on the space. create, rename and cloneArea all validate ids with it.
     */
    private static final Pattern ID_PATTERN = Pattern.compile("^[A-Za-z0-9_.-]{1,32}$");
    /**
     * Cap on stored undo entries; once a push makes the deque hold 21, the oldest entry is dropped
     * and can no longer be undone.
     */
    private static final int UNDO_LIMIT = 20;

    private AreaService() {
    }

    /** Boolean area flags, addressable by id or property key. */
    public enum Flag {
        /**
         * Each flag pairs a short command id with the AreaProps key that setFlag writes through
         * setProp, so both names reach the same property.
         */
        LOCKED("locked", "locked"),
        TPA("tpa", "tpaAllowed"),
        BLOCK_ENTRY("blockentry", "blockEntry"),
        ENABLED("enabled", "enabled");

        private final String id;
        private final String propKey;

        Flag(String id, String propKey) {
            this.id = id;
            this.propKey = propKey;
        }

        public String id() {
            return id;
        }

        public String propKey() {
            return propKey;
        }

        /**
         * Compares raw against both names ignoring case, so "TPA" and "tpaallowed" both resolve to
         * TPA. No match, including a null raw, returns null, which callers must check.
         */
        public static Flag parse(String raw) {
            for (Flag f : values()) {
                if (f.id.equalsIgnoreCase(raw) || f.propKey.equalsIgnoreCase(raw)) {
                    return f;
                }
            }
            return null;
        }

        /**
         * Reads the live value straight from the area's getter; toggleFlag negates this to decide
         * what to write.
         */
        public boolean get(Area area) {
            return switch (this) {
                case LOCKED -> area.isLocked();
                case TPA -> area.isTpaAllowed();
                case BLOCK_ENTRY -> area.isBlockEntry();
                case ENABLED -> area.isEnabled();
            };
        }
    }

    /** Enter/exit triggers with their command and message property keys. */
    public enum Trigger {
        /**
         * The commands and message keys are the AreaProps property names that setCommands,
         * addCommand and setMessage write through.
         */
        ENTER("enter", "enterCommands", "enterMessage"),
        EXIT("exit", "exitCommands", "exitMessage");

        private final String id;
        private final String commandsKey;
        private final String messageKey;

        Trigger(String id, String commandsKey, String messageKey) {
            this.id = id;
            this.commandsKey = commandsKey;
            this.messageKey = messageKey;
        }

        public String id() {
            return id;
        }

        /**
         * Only the short id is matched, ignoring case; unlike Flag.parse the property keys are not
         * accepted, and an unknown value returns null.
         */
        public static Trigger parse(String raw) {
            for (Trigger t : values()) {
                if (t.id.equalsIgnoreCase(raw)) {
                    return t;
                }
            }
            return null;
        }
    }

    /** Splits a stored command string into its parts. */
    public static List<String> splitCommands(String raw) {
        // List properties are stored as one string joined by ";;". Each part is trimmed and blank
        // parts are dropped, so " a ;; ;;b" gives [a, b] and null gives an empty list. The result
        // is a new ArrayList, which lets listAdd and listRemove edit it before rejoining.
        List<String> out = new ArrayList<>();
        if (raw == null) {
            return out;
        }
        for (String part : raw.split(";;")) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty()) {
                out.add(trimmed);
            }
        }
        return out;
    }

    // ---- undo stack ---------------------------------------------------------

    private record UndoEntry(String label, Runnable restore) {
    }

    /**
     * Shared by every area and caller; the head holds the most recent operation.
     */
    private static final Deque<UndoEntry> UNDO = new ArrayDeque<>();

    private static void pushUndo(String label, Runnable restore) {
        // Adding at the head and trimming from the tail keeps only the newest UNDO_LIMIT entries.
        UNDO.addFirst(new UndoEntry(label, restore));
        while (UNDO.size() > UNDO_LIMIT) {
            UNDO.removeLast();
        }
    }

    /** Reverts the most recent recorded operation. */
    public static OpResult undo() {
        // pollFirst yields null on an empty deque rather than throwing, and removes the entry
        // before it runs, so each restore runs at most once.
        UndoEntry entry = UNDO.pollFirst();
        if (entry == null) {
            return OpResult.fail("Nothing to undo.");
        }
        entry.restore().run();
        // Restore closures only change in-memory state, so the save here is what persists the
        // reverted values.
        ApsAreasMod.areas().save();
        return OpResult.success("Undid: " + entry.label());
    }

    // ---- guards -------------------------------------------------------------

    private static OpResult missing(String id) {
        // Echoes the id exactly as the caller passed it.
        return OpResult.fail("Area '" + id + "' does not exist.");
    }

    private static OpResult packLocked(Area area) {
        // Failure for areas supplied by a data pack; every editing path that checks isPackProvided
        // returns it, while bulk skips such areas silently.
        return OpResult.fail("Area '" + area.getId() + "' is provided by a data pack and cannot be edited here.");
    }

    // ---- create / delete ----------------------------------------------------

    /** Creates a new area from two wand-selected points. */
    public static OpResult create(class_3222 player, String id, List<String> enterCommands) {
        // Checks run in a fixed order: id format, duplicate id, area cap, a complete selection,
        // then matching dimension. Only the first failure is reported.
        ApsConfig cfg = ApsAreasMod.config();
        if (id == null || !ID_PATTERN.matcher(id).matches()) {
            return OpResult.fail("Area id must be 1-32 characters: letters, digits, '_', '-' or '.'.");
        }
        AreaRegistry registry = ApsAreasMod.areas();
        if (registry.get(id) != null) {
            return OpResult.fail("Area '" + id + "' already exists.");
        }
        // A maxAreas of zero or less disables the cap; with a cap of 10 and 10 registered areas,
        // creation fails.
        if (cfg.general.maxAreas > 0 && registry.size() >= cfg.general.maxAreas) {
            return OpResult.fail("Maximum number of areas (" + cfg.general.maxAreas + ") reached.");
        }
        // Selections are looked up per player and per wand type, so an area wand selection does
        // not count for subsections.
        SelectionManager.Selection sel = SelectionManager.get(player.method_5667(), WandType.AREA);
        if (sel == null || !sel.isComplete()) {
            return OpResult.fail("Select two points with the area wand first.");
        }
        // The selection's dimension must equal the key of the world the player is in now.
        if (!sel.dimension().equals(player.method_51469().method_27983())) {
            return OpResult.fail("Your selection belongs to another dimension.");
        }

        AreaBox box = AreaBox.of(sel.first(), sel.second(), cfg.general.flatSelectionHeight);
        Area area = new Area(id, sel.dimension(), box);
        area.setCreator(player.method_5477().getString());
        // Flags and cooldown of new areas come from the config defaults section; enterCommands is
        // stored as given.
        area.setEnabled(cfg.defaults.enabled);
        area.setLocked(cfg.defaults.locked);
        area.setTpaAllowed(cfg.defaults.tpaAllowed);
        area.setBlockEntry(cfg.defaults.blockEntry);
        area.setCooldownTicks(cfg.defaults.cooldownTicks);
        area.setEnterCommands(enterCommands);

        // Overlap is only a warning appended to the success message; it never blocks creation.
        List<String> overlaps = overlapping(area);
        registry.add(area);
        // The selection is cleared after a successful create, so the next create needs two new
        // points.
        SelectionManager.clear(player.method_5667(), WandType.AREA);

        String msg = "Area '" + id + "' created.";
        if (!overlaps.isEmpty()) {
            msg += " Warning: overlaps " + String.join(", ", overlaps) + ".";
        }
        return OpResult.success(msg);
    }

    /** Returns ids of other areas in the same dimension that overlap the given one. */
    public static List<String> overlapping(Area area) {
        // Compares only main boxes, not subsections, against every registered area whose dimension
        // string equals this one; the area itself is skipped by identity.
        List<String> result = new ArrayList<>();
        for (Area other : ApsAreasMod.areas().all()) {
            if (other == area || !other.getDimension().equals(area.getDimension())) {
                continue;
            }
            if (other.getBox().intersects(area.getBox())) {
                result.add(other.getId());
            }
        }
        return result;
    }

    /** Deletes an area (pack areas are rejected). */
    public static OpResult delete(String id) {
        Area area = ApsAreasMod.areas().get(id);
        if (area == null) {
            return missing(id);
        }
        if (area.isPackProvided()) {
            return packLocked(area);
        }
        ApsAreasMod.areas().remove(area.getId());
        // The closure keeps the removed Area object itself, so undo re-adds it with all of its
        // properties and subsections intact.
        pushUndo("delete of '" + area.getId() + "'", () -> ApsAreasMod.areas().add(area));
        return OpResult.success("Area '" + area.getId() + "' deleted. Use /apsareas undo to restore it.");
    }

    // ---- properties ---------------------------------------------------------

    /** Sets any property by key. */
    public static OpResult setProp(String id, String key, String value) {
        // Shared by most editing operations. It returns early on a missing, pack-provided or
        // unknown property, and on a set error, before saving or pushing undo, so rejected input
        // leaves no undo entry.
        Area area = ApsAreasMod.areas().get(id);
        if (area == null) {
            return missing(id);
        }
        if (area.isPackProvided()) {
            return packLocked(area);
        }
        AreaProps.Prop prop = AreaProps.find(key);
        if (prop == null) {
            return OpResult.fail("Unknown property '" + key + "'.");
        }
        // The old value is captured as a string before set so the undo closure can feed it back
        // through the same prop.set.
        String old = prop.get(area);
        // set returns an error message on failure and null on success; the message is passed
        // straight to the caller.
        String error = prop.set(area, value);
        if (error != null) {
            return OpResult.fail(error);
        }
        ApsAreasMod.areas().save();
        pushUndo(prop.key() + " of '" + area.getId() + "'", () -> prop.set(area, old));
        return OpResult.success(prop.key() + " of '" + area.getId() + "' updated.");
    }

    /** Adds an entry to a list property. */
    public static OpResult listAdd(String id, String key, String value) {
        // This lookup only checks existence and the list type; the pack check, save and undo all
        // happen in setProp.
        Area area = ApsAreasMod.areas().get(id);
        if (area == null) {
            return missing(id);
        }
        AreaProps.Prop prop = AreaProps.find(key);
        if (prop == null || prop.type() != AreaProps.Type.LIST) {
            return OpResult.fail("'" + key + "' is not a list property.");
        }
        // Appends to the decoded list and rejoins it, e.g. "say hi;;say bye" plus "tp @p 0 64 0"
        // stores three entries joined by ";;".
        List<String> items = splitCommands(prop.get(area));
        items.add(value.trim());
        return setProp(id, key, String.join(";;", items));
    }

    /** Removes an entry from a list property. */
    public static OpResult listRemove(String id, String key, String value) {
        Area area = ApsAreasMod.areas().get(id);
        if (area == null) {
            return missing(id);
        }
        AreaProps.Prop prop = AreaProps.find(key);
        if (prop == null || prop.type() != AreaProps.Type.LIST) {
            return OpResult.fail("'" + key + "' is not a list property.");
        }
        List<String> items = splitCommands(prop.get(area));
        // Removes every entry equal to the trimmed value ignoring case, so duplicates are all
        // removed; if none matched, nothing is written.
        boolean removed = items.removeIf(item -> item.equalsIgnoreCase(value.trim()));
        if (!removed) {
            return OpResult.fail("'" + value.trim() + "' is not in " + key + ".");
        }
        return setProp(id, key, String.join(";;", items));
    }

    /** Sets a flag to an explicit value. */
    public static OpResult setFlag(String id, Flag flag, boolean value) {
        // The boolean is written as "true" or "false" via the flag's property key; a failure from
        // setProp is returned unchanged, and a success gets a flag-specific message instead.
        OpResult res = setProp(id, flag.propKey(), String.valueOf(value));
        return res.ok() ? OpResult.success(flag.id() + " of '" + id + "' is now " + value + ".") : res;
    }

    /** Toggles a flag. */
    public static OpResult toggleFlag(String id, Flag flag) {
        // Reads the current value and writes its negation, e.g. locked true becomes setFlag(id,
        // LOCKED, false).
        Area area = ApsAreasMod.areas().get(id);
        if (area == null) {
            return missing(id);
        }
        return setFlag(id, flag, !flag.get(area));
    }

    /** Sets the command list of a trigger. */
    public static OpResult setCommands(String id, Trigger trigger, List<String> commands) {
        // Replaces the whole list in one write. A command that itself contains ";;" is read back
        // by splitCommands as separate entries.
        OpResult res = setProp(id, trigger.commandsKey, String.join(";;", commands));
        return res.ok() ? OpResult.success("Updated " + trigger.id() + " commands of '" + id + "' (" + commands.size() + ").") : res;
    }

    /** Appends a single command to a trigger's list. */
    public static OpResult addCommand(String id, Trigger trigger, String command) {
        // Goes through listAdd, so the command is trimmed and appended to the existing list.
        return listAdd(id, trigger.commandsKey, command);
    }

    /** Sets a trigger message. */
    public static OpResult setMessage(String id, Trigger trigger, String message) {
        // Stored as given; setProp makes it undoable like any other property.
        return setProp(id, trigger.messageKey, message);
    }

    /** Sets the command cooldown in ticks. */
    public static OpResult setCooldown(String id, int ticks) {
        // The tick count is sent as a decimal string so AreaProps parses and validates it like
        // user input.
        return setProp(id, "cooldownTicks", String.valueOf(ticks));
    }

    // ---- subsections --------------------------------------------------------

    /** Adds a subsection from the current subsection wand selection. */
    public static OpResult addSubsection(class_3222 player, String id) {
        // Needs a complete subsection wand selection in the area's own dimension. Each call adds
        // one more box; existing subsections are kept.
        Area area = ApsAreasMod.areas().get(id);
        if (area == null) {
            return missing(id);
        }
        if (area.isPackProvided()) {
            return packLocked(area);
        }
        SelectionManager.Selection sel = SelectionManager.get(player.method_5667(), WandType.SUBSECTION);
        if (sel == null || !sel.isComplete()) {
            return OpResult.fail("Select two points with the subsection wand first.");
        }
        if (!sel.dimension().equals(area.getDimensionKey())) {
            return OpResult.fail("The selection is in a different dimension than the area.");
        }
        AreaBox sub = AreaBox.of(sel.first(), sel.second(), ApsAreasMod.config().general.flatSelectionHeight);
        area.addSubsection(sub);
        ApsAreasMod.areas().save();
        SelectionManager.clear(player.method_5667(), WandType.SUBSECTION);
        // Undo removes this box through List.remove on the list that getSubsections returns.
        pushUndo("subsection added to '" + area.getId() + "'", () -> area.getSubsections().remove(sub));
        return OpResult.success("Subsection added to '" + area.getId() + "' (" + area.getSubsections().size() + " total).");
    }

    /** Removes all subsections. */
    public static OpResult clearSubsections(String id) {
        Area area = ApsAreasMod.areas().get(id);
        if (area == null) {
            return missing(id);
        }
        if (area.isPackProvided()) {
            return packLocked(area);
        }
        // The copy is taken first because the list getSubsections returns may be the same one
        // clearSubsections empties; undo appends the saved boxes back.
        List<AreaBox> previous = new ArrayList<>(area.getSubsections());
        area.clearSubsections();
        ApsAreasMod.areas().save();
        pushUndo("subsection clear of '" + area.getId() + "'", () -> {
            area.getSubsections().addAll(previous);
        });
        return OpResult.success("Subsections of '" + area.getId() + "' cleared.");
    }

    // ---- geometry -----------------------------------------------------------

    /** Replaces the area geometry with the current area wand selection. */
    public static OpResult redefine(class_3222 player, String id) {
        // Replaces only the main box; subsections keep their coordinates. The previous box is kept
        // for the undo closure.
        Area area = ApsAreasMod.areas().get(id);
        if (area == null) {
            return missing(id);
        }
        if (area.isPackProvided()) {
            return packLocked(area);
        }
        SelectionManager.Selection sel = SelectionManager.get(player.method_5667(), WandType.AREA);
        if (sel == null || !sel.isComplete()) {
            return OpResult.fail("Select two points with the area wand first.");
        }
        if (!sel.dimension().equals(area.getDimensionKey())) {
            return OpResult.fail("The selection is in a different dimension than the area.");
        }
        AreaBox previous = area.getBox();
        area.setBox(AreaBox.of(sel.first(), sel.second(), ApsAreasMod.config().general.flatSelectionHeight));
        ApsAreasMod.areas().save();
        SelectionManager.clear(player.method_5667(), WandType.AREA);
        pushUndo("redefine of '" + area.getId() + "'", () -> area.setBox(previous));
        return OpResult.success("Bounds of '" + area.getId() + "' replaced by your selection.");
    }

    /** Moves the area (and all subsections) by an offset. */
    public static OpResult move(String id, int dx, int dy, int dz) {
        Area area = ApsAreasMod.areas().get(id);
        if (area == null) {
            return missing(id);
        }
        if (area.isPackProvided()) {
            return packLocked(area);
        }
        // The main box and every subsection shift by the same delta, e.g. move(id, 0, 5, 0) raises
        // all of them five blocks. Subsections are copied before the list is cleared and refilled
        // with shifted boxes.
        AreaBox previous = area.getBox();
        List<AreaBox> previousSubs = new ArrayList<>(area.getSubsections());
        area.setBox(previous.offset(dx, dy, dz));
        area.getSubsections().clear();
        for (AreaBox sub : previousSubs) {
            area.addSubsection(sub.offset(dx, dy, dz));
        }
        ApsAreasMod.areas().save();
        // Undo puts back the unshifted main box and replaces the subsection list with the saved
        // unshifted boxes.
        pushUndo("move of '" + area.getId() + "'", () -> {
            area.setBox(previous);
            area.getSubsections().clear();
            area.getSubsections().addAll(previousSubs);
        });
        return OpResult.success("Area '" + area.getId() + "' moved by " + dx + " " + dy + " " + dz + ".");
    }

    // ---- rename / clone / preset / bulk ------------------------------------

    /** Renames an area id; player data follows the rename. */
    public static OpResult rename(String id, String newId) {
        // A rename needs an existing, non-pack area, a valid new id and a free target id. Registry
        // and player data are renamed together so per-player records stay attached.
        Area area = ApsAreasMod.areas().get(id);
        if (area == null) {
            return missing(id);
        }
        if (area.isPackProvided()) {
            return packLocked(area);
        }
        if (newId == null || !ID_PATTERN.matcher(newId).matches()) {
            return OpResult.fail("Invalid new id.");
        }
        if (ApsAreasMod.areas().get(newId) != null) {
            return OpResult.fail("Area '" + newId + "' already exists.");
        }
        String oldId = area.getId();
        ApsAreasMod.areas().rename(oldId, newId);
        ApsAreasMod.playerData().renameArea(oldId, newId);
        // Undo swaps the arguments of both renames, moving registry and player data back together;
        // if the old id has been taken since, both stay under the new id.
        pushUndo("rename of '" + oldId + "'", () -> {
            if (ApsAreasMod.areas().rename(newId, oldId)) ApsAreasMod.playerData().renameArea(newId, oldId);
        });
        return OpResult.success("Area '" + oldId + "' renamed to '" + newId + "'.");
    }

    /** Duplicates an area under a new id, offset by the given delta. */
    public static OpResult cloneArea(String id, String newId, int dx, int dy, int dz) {
        // Unlike the editing paths, this accepts a pack-provided source; the copy is then marked
        // as not pack-provided so it can be edited.
        Area area = ApsAreasMod.areas().get(id);
        if (area == null) {
            return missing(id);
        }
        if (newId == null || !ID_PATTERN.matcher(newId).matches()) {
            return OpResult.fail("Invalid new id.");
        }
        if (ApsAreasMod.areas().get(newId) != null) {
            return OpResult.fail("Area '" + newId + "' already exists.");
        }
        // The copy's box and subsections are rebuilt from the source shifted by the delta; cloning
        // with 100 0 0 places every box 100 blocks further along x.
        Area copy = area.copyAs(newId);
        copy.setBox(area.getBox().offset(dx, dy, dz));
        copy.getSubsections().clear();
        for (AreaBox sub : area.getSubsections()) {
            copy.addSubsection(sub.offset(dx, dy, dz));
        }
        copy.setPackProvided(false);
        ApsAreasMod.areas().add(copy);
        // Undo removes the clone by its new id.
        pushUndo("clone '" + newId + "'", () -> ApsAreasMod.areas().remove(newId));
        return OpResult.success("Area '" + id + "' cloned as '" + newId + "'.");
    }

    /** Applies a preset; the previous state is restorable via undo. */
    public static OpResult applyPreset(String id, AreaPreset preset) {
        Area area = ApsAreasMod.areas().get(id);
        if (area == null) {
            return missing(id);
        }
        if (area.isPackProvided()) {
            return packLocked(area);
        }
        // A full copy under the same id is taken before the preset runs; undo copies its
        // properties back onto the live area.
        Area snapshot = area.copyAs(area.getId());
        preset.apply(area);
        ApsAreasMod.areas().save();
        pushUndo("preset on '" + area.getId() + "'", () -> area.copyPropertiesFrom(snapshot));
        // Locale.ROOT keeps the lowercased preset name the same whatever the server's default
        // locale is.
        return OpResult.success("Preset " + preset.name().toLowerCase(Locale.ROOT) + " applied to '" + area.getId() + "'.");
    }

    /** Sets a property on all areas matching a group or dimension. */
    public static OpResult bulk(String selectorType, String selector, String key, String value) {
        // selectorType "group" matches the group ignoring case; any other value matches against
        // the dimension string. Pack-provided areas are skipped, and no undo entry is recorded.
        AreaProps.Prop prop = AreaProps.find(key);
        if (prop == null) {
            return OpResult.fail("Unknown property '" + key + "'.");
        }
        int changed = 0;
        // Iterates a copy of the registry's areas.
        for (Area area : new ArrayList<>(ApsAreasMod.areas().all())) {
            if (area.isPackProvided()) {
                continue;
            }
            boolean match = selectorType.equals("group")
                    ? area.getGroup().equalsIgnoreCase(selector)
                    : area.getDimension().equalsIgnoreCase(selector);
            if (!match) {
                continue;
            }
            // Only successful sets are counted; if 5 areas match and one rejects the value, the
            // message reports 4 areas.
            if (prop.set(area, value) == null) {
                changed++;
            }
        }
        // With nothing changed, the call fails without saving.
        if (changed == 0) {
            return OpResult.fail("No area matched or the value was invalid.");
        }
        ApsAreasMod.areas().save();
        return OpResult.success(key + " updated on " + changed + " areas.");
    }

    // ---- admin utilities ----------------------------------------------------

    /** Teleports a player to a safe spot inside the area. */
    public static OpResult teleport(class_3222 player, String id) {
        Area area = ApsAreasMod.areas().get(id);
        if (area == null) {
            return missing(id);
        }
        // The world is looked up through the player's server by the area's dimension key; a null
        // result means that dimension is not loaded.
        class_3218 world = player.method_5682().method_3847(area.getDimensionKey());
        if (world == null) {
            return OpResult.fail("Dimension " + area.getDimension() + " is not loaded.");
        }
        // SafeTeleport.find picks the target point from the main box only. The player's current
        // values from method_36454 and method_36455 are passed through unchanged.
        class_243 spot = SafeTeleport.find(world, area.getBox());
        player.method_14251(world, spot.field_1352, spot.field_1351, spot.field_1350, player.method_36454(), player.method_36455());
        return OpResult.success("Teleported to '" + area.getId() + "'.");
    }

    /** Grants or revokes the key of a target player. */
    public static OpResult setKey(class_3222 target, String id, boolean value) {
        // Works on pack-provided areas as well, and uses the area's stored id rather than the
        // argument when setting the key.
        Area area = ApsAreasMod.areas().get(id);
        if (area == null) {
            return missing(id);
        }
        KeyManager.setKey(target, area.getId(), value);
        return OpResult.success("Key of " + target.method_5477().getString() + " on '" + area.getId() + "' set to " + value + ".");
    }

    // ---- import / export ----------------------------------------------------

    /** Exports all areas (or a single one when id is non-null). */
    public static OpResult exportAreas(String name, String onlyId) {
        // A null onlyId selects every area; otherwise every area whose id equals onlyId ignoring
        // case is selected.
        List<Area> selected = new ArrayList<>();
        for (Area area : ApsAreasMod.areas().all()) {
            if (onlyId == null || area.getId().equalsIgnoreCase(onlyId)) {
                selected.add(area);
            }
        }
        if (selected.isEmpty()) {
            return OpResult.fail("Nothing to export.");
        }
        // export reports success as a boolean; the reported file name comes from exportFile for
        // the same name.
        boolean ok = ApsAreasMod.areas().storage().export(selected, name);
        return ok
                ? OpResult.success("Exported " + selected.size() + " areas to "
                + ApsAreasMod.areas().storage().exportFile(name).getFileName() + ".")
                : OpResult.fail("Export failed, see the server log.");
    }

    /** Imports an export file; existing ids are skipped. */
    public static OpResult importAreas(String name) {
        // readExport returns null when the export is missing or unreadable.
        List<Area> incoming = ApsAreasMod.areas().storage().readExport(name);
        if (incoming == null) {
            return OpResult.fail("Export '" + name + "' was not found or is unreadable.");
        }
        int added = 0;
        int skipped = 0;
        for (Area area : incoming) {
            // Imported areas become editable because the pack-provided mark is cleared before they
            // are added.
            area.setPackProvided(false);
            // add returns false for an id already in the registry, which counts as skipped; a file
            // of 3 areas with one existing id reports 2 added and 1 skipped.
            if (ApsAreasMod.areas().add(area)) {
                added++;
            } else {
                skipped++;
            }
        }
        return OpResult.success("Imported " + added + " areas, skipped " + skipped + " existing.");
    }

}
