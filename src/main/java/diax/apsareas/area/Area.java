/*
 * Holds the stored settings of one area, meaning its dimension, main cuboid, carve-out boxes and
 * many behavior fields, and answers whether a block position lies inside it. Loaded instances are
 * expected to pass through normalize, which replaces nulls, clamps a few numbers and reports
 * whether the area can be used. The world key is kept in a transient field and rebuilt on demand
 * from the stored dimension string. copyAs and withBox build new instances by running every entry
 * of the AreaProps table over the source, so the two objects share no command or player lists.
 */
package diax.apsareas.area;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

/**
 * A single named area: a dimension, selection cuboid(s), and a set of
 * gameplay behaviors.
 */
public final class Area {

	// ---- identity ----
	String id;
	/**
	 * Stored as text so it survives saving; getDimensionKey turns it back into a key and normalize
	 * rejects the area when it does not parse.
	 */
	String dimension;          // identifier string, e.g. minecraft:overworld
	AreaBox box;
	/**
	 * Boxes cut out of the main shape: a position inside any of them is outside the area, even
	 * when it is inside box.
	 */
	List<AreaBox> subsections = new ArrayList<>();

	// ---- display & filtering ----
	String group = "";
	String note = "";
	String creator = "";
	long createdAt = 0L;       // epoch millis
	int priority = 0;
	/**
	 * Any value is accepted here; normalize upper-cases it, and insideShape treats unknown values
	 * like BOX.
	 */
	String shape = "BOX";      // BOX | SPHERE | CYLINDER, fitted inside the box
	boolean enabled = true;
	boolean locked = false;
	boolean tpaAllowed = true;
	boolean blockEntry = false;

	// ---- cooldown / global cooldown ----
	int cooldownTicks = 0;
	int globalCooldownTicks = 0;

	// ---- visibility ----
	boolean showBorder = false;
	boolean publicWaypoint = false;

	// ---- staff ----
	boolean alertStaff = false;
	boolean webhook = false;

	// ---- commands ----
	List<String> enterCommands = new ArrayList<>();
	List<String> exitCommands = new ArrayList<>();
	List<String> firstTimeCommands = new ArrayList<>();
	List<String> randomCommands = new ArrayList<>();
	List<String> dwellCommands = new ArrayList<>();
	List<String> repeatCommands = new ArrayList<>();
	List<String> ejectCommands = new ArrayList<>();
	/**
	 * Not range-checked in this class.
	 */
	int dwellSeconds = 0;
	int repeatSeconds = 0;
	/**
	 * normalize clamps this to 0..100, so 150 becomes 100 and -5 becomes 0.
	 */
	int chancePercent = 100;

	// ---- datapack function hooks ----
	String enterFunction = "";
	String exitFunction = "";

	// ---- scoreboard / scoreboard-tag hooks ----
	String insideTag = "";
	String scoreObjective = "";

	// ---- messages / UI ----
	String enterMessage = "";
	String exitMessage = "";
	String enterSubtitle = "";
	String exitSubtitle = "";
	/**
	 * normalize upper-cases this and falls back to CHAT when it is null.
	 */
	String displayMode = "CHAT";
	String blockedMessage = "";

	// ---- sounds / music ----
	String enterSound = "";
	String exitSound = "";
	String blockedSound = "";
	String music = "";

	// ---- status effects while inside ----
	List<String> effects = new ArrayList<>();

	// ---- access ----
	List<String> allowedPlayers = new ArrayList<>();
	List<String> deniedPlayers = new ArrayList<>();
	String requiredTag = "";
	String requiredItem = "";   // "" = none, otherwise an item id
	/**
	 * normalize raises values below 1 to 1, so a stored 0 means one item.
	 */
	int requiredItemCount = 1;
	boolean consumeItem = false;
	int requiredPermissionLevel = 0;
	int maxPlayers = 0;
	int maxStaySeconds = 0;

	// ---- conditions ----
	boolean onlyAtNight = false;
	boolean onlyDuringRain = false;
	int moonPhase = -1;
	String scheduleStart = "";
	String scheduleEnd = "";
	String scheduleDays = "";
	/**
	 * normalize upper-cases this and falls back to ANY when it is null.
	 */
	String entrySide = "ANY";

	// ---- protection ----
	boolean allowPvp = true;
	boolean allowBreak = true;
	boolean allowPlace = true;
	boolean allowContainers = true;
	boolean allowHostileMobs = true;

	// ---- teleporter mechanic ----
	boolean teleporter = false;
	String tpDimension = "";
	double tpX;
	double tpY;
	double tpZ;
	int tpDelaySeconds = 0;
	boolean tpCancelOnMove = true;

	// ---- transient state (not persisted) ----
	private transient class_5321<class_1937> dimensionKey;
	/**
	 * Transient and only changed through setPackProvided; copyAs does not carry it over to the
	 * copy.
	 */
	private transient boolean packProvided;

	/**
	 * Leaves every field at its declared default; copyAs fills in identity and properties itself.
	 */
	private Area() {
	}

	/**
	 * Keeps the key object and its string form in step, and stamps creation time from the system
	 * clock.
	 */
	public Area(String id, class_5321<class_1937> dimension, AreaBox box) {
		this.id = id;
		this.dimension = dimension.method_29177().toString();
		this.box = box;
		this.dimensionKey = dimension;
		this.createdAt = System.currentTimeMillis();
	}

	/**
	 * Replaces null fields with defaults and clamps values; returns whether the area is usable.
	 */
	public boolean normalize() {
		// A missing id, box or dimension makes the area unusable, and the method returns before
		// changing any other field.
		if (this.id == null || this.id.isBlank() || this.box == null || this.dimension == null) return false;
		if (this.subsections == null) this.subsections = new ArrayList<>();

		// list always returns a new ArrayList, so after this step every command, effect and player
		// list is non-null and independent of the list it was loaded with.
		this.enterCommands = list(this.enterCommands);
		this.exitCommands = list(this.exitCommands);
		this.firstTimeCommands = list(this.firstTimeCommands);
		this.randomCommands = list(this.randomCommands);
		this.dwellCommands = list(this.dwellCommands);
		this.repeatCommands = list(this.repeatCommands);
		this.ejectCommands = list(this.ejectCommands);
		this.effects = list(this.effects);
		this.allowedPlayers = list(this.allowedPlayers);
		this.deniedPlayers = list(this.deniedPlayers);

		this.group = str(this.group);
		this.note = str(this.note);
		this.creator = str(this.creator);
		// Shape, display mode and entry side are upper-cased with the ROOT locale so the exact
		// string comparisons elsewhere, such as "BOX".equals(shape), match whatever case was
		// stored.
		this.shape = this.shape == null ? "BOX" : this.shape.toUpperCase(Locale.ROOT);
		this.enterMessage = str(this.enterMessage);
		this.exitMessage = str(this.exitMessage);
		this.enterSubtitle = str(this.enterSubtitle);
		this.exitSubtitle = str(this.exitSubtitle);
		this.displayMode = this.displayMode == null ? "CHAT" : this.displayMode.toUpperCase(Locale.ROOT);
		this.blockedMessage = str(this.blockedMessage);
		this.enterSound = str(this.enterSound);
		this.exitSound = str(this.exitSound);
		this.blockedSound = str(this.blockedSound);
		this.music = str(this.music);
		this.enterFunction = str(this.enterFunction);
		this.exitFunction = str(this.exitFunction);
		this.insideTag = str(this.insideTag);
		this.scoreObjective = str(this.scoreObjective);
		this.requiredTag = str(this.requiredTag);
		this.requiredItem = str(this.requiredItem);
		this.scheduleStart = str(this.scheduleStart);
		this.scheduleEnd = str(this.scheduleEnd);
		this.scheduleDays = str(this.scheduleDays);
		this.tpDimension = str(this.tpDimension);
		this.entrySide = this.entrySide == null ? "ANY" : this.entrySide.toUpperCase(Locale.ROOT);

		// Only these three numbers are clamped; all other numeric fields keep their stored values.
		this.cooldownTicks = Math.max(0, this.cooldownTicks);
		this.chancePercent = Math.max(0, Math.min(100, this.chancePercent));
		this.requiredItemCount = Math.max(1, this.requiredItemCount);
		// The result depends only on whether the dimension string parses into an identifier; the
		// cleanup above has already been applied either way.
		return class_2960.method_12829(this.dimension) != null;
	}

	private static List<String> list(List<String> value) { return value == null ? new ArrayList<>() : new ArrayList<>(value); }
	private static String str(String value) { return value == null ? "" : value; }

	// ---- copying / editing ----

	public Area copyAs(String newId) {
		// The box reference is shared with the source, while subsections gets a new list that
		// still holds the same AreaBox elements.
		Area copy = new Area();
		copy.id = newId;
		copy.dimension = this.dimension;
		copy.box = this.box;
		copy.subsections = new ArrayList<>(this.subsections);
		// Runs after id, dimension, box and subsections are set, and createdAt is set afterwards
		// so the copy always gets a fresh timestamp whatever the property copy wrote.
		copy.copyPropertiesFrom(this);
		copy.createdAt = System.currentTimeMillis();
		return copy;
	}

	void copyPropertiesFrom(Area source) {
		// Each property is read from source and written into this area, so the set of copied
		// fields is whatever AreaProps.all() lists.
		for (AreaProps.Prop prop : AreaProps.all()) prop.set(this, prop.get(source));
	}

	public Area withBox(AreaBox newBox) {
		// Reuses copyAs for the full property copy, then swaps the box and restores the original
		// createdAt, so the result counts as the same area with new bounds.
		Area copy = this.copyAs(this.id);
		copy.box = newBox;
		copy.createdAt = this.createdAt;
		return copy;
	}

	// ---- getters / setters ----

	public String getId() { return id; }
	public String getDimension() { return dimension; }

	public class_5321<class_1937> getDimensionKey() {
		// After loading or copying the transient key is null, so the first call builds it from the
		// dimension string and caches it.
		if (dimensionKey == null) {
			dimensionKey = class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(dimension));
		}
		return dimensionKey;
	}

	public AreaBox getBox() { return box; }
	public void setBox(AreaBox box) { this.box = box; }
	public List<AreaBox> getSubsections() { return subsections; }
	public void addSubsection(AreaBox sub) { subsections.add(sub); }
	public void clearSubsections() { subsections.clear(); }
	public String getGroup() { return group; }
	public String getNote() { return note; }
	public String getCreator() { return creator; }
	public void setCreator(String creator) { this.creator = creator == null ? "" : creator; }
	public long getCreatedAt() { return createdAt; }
	public int getPriority() { return priority; }

	public List<String> getEnterCommands() { return enterCommands; }
	/**
	 * Stores a copy, so later changes to the caller's list do not affect the area; a null argument
	 * fails in the ArrayList constructor.
	 */
	public void setEnterCommands(List<String> commands) { this.enterCommands = new ArrayList<>(commands); }
	public List<String> getExitCommands() { return exitCommands; }
	public void setExitCommands(List<String> commands) { this.exitCommands = new ArrayList<>(commands); }
	public List<String> getFirstTimeCommands() { return firstTimeCommands; }
	public List<String> getRandomCommands() { return randomCommands; }
	public List<String> getDwellCommands() { return dwellCommands; }
	public List<String> getRepeatCommands() { return repeatCommands; }
	public List<String> getEjectCommands() { return ejectCommands; }
	public int getDwellSeconds() { return dwellSeconds; }
	public int getRepeatSeconds() { return repeatSeconds; }
	public int getChancePercent() { return chancePercent; }
	public String getEnterFunction() { return enterFunction; }
	public String getExitFunction() { return exitFunction; }
	public String getInsideTag() { return insideTag; }
	public String getScoreObjective() { return scoreObjective; }

	public String getEnterMessage() { return enterMessage; }
	public void setEnterMessage(String message) { this.enterMessage = message == null ? "" : message; }
	public String getExitMessage() { return exitMessage; }
	public void setExitMessage(String message) { this.exitMessage = message == null ? "" : message; }
	public String getEnterSubtitle() { return enterSubtitle; }
	public String getExitSubtitle() { return exitSubtitle; }
	public String getDisplayMode() { return displayMode; }
	public String getBlockedMessage() { return blockedMessage; }

	public String getEnterSound() { return enterSound; }
	public String getExitSound() { return exitSound; }
	public String getBlockedSound() { return blockedSound; }
	public String getMusic() { return music; }
	public List<String> getEffects() { return effects; }

	public List<String> getAllowedPlayers() { return allowedPlayers; }
	public List<String> getDeniedPlayers() { return deniedPlayers; }
	public String getRequiredTag() { return requiredTag; }
	public String getRequiredItem() { return requiredItem; }
	public int getRequiredItemCount() { return requiredItemCount; }
	public boolean isConsumeItem() { return consumeItem; }
	public int getRequiredPermissionLevel() { return requiredPermissionLevel; }
	public int getMaxPlayers() { return maxPlayers; }
	public int getMaxStaySeconds() { return maxStaySeconds; }

	public boolean isOnlyAtNight() { return onlyAtNight; }
	public boolean isOnlyDuringRain() { return onlyDuringRain; }
	public int getMoonPhase() { return moonPhase; }
	public String getScheduleStart() { return scheduleStart; }
	public String getScheduleEnd() { return scheduleEnd; }
	public String getScheduleDays() { return scheduleDays; }
	public String getEntrySide() { return entrySide; }

	public boolean isEnabled() { return enabled; }
	public void setEnabled(boolean enabled) { this.enabled = enabled; }
	public boolean isLocked() { return locked; }
	public void setLocked(boolean locked) { this.locked = locked; }
	public boolean isTpaAllowed() { return tpaAllowed; }
	public void setTpaAllowed(boolean tpaAllowed) { this.tpaAllowed = tpaAllowed; }
	public boolean isBlockEntry() { return blockEntry; }
	public void setBlockEntry(boolean blockEntry) { this.blockEntry = blockEntry; }
	public int getCooldownTicks() { return cooldownTicks; }
	/**
	 * Uses the same floor of 0 as normalize.
	 */
	public void setCooldownTicks(int cooldownTicks) { this.cooldownTicks = Math.max(0, cooldownTicks); }
	public int getGlobalCooldownTicks() { return globalCooldownTicks; }
	public boolean isShowBorder() { return showBorder; }
	public boolean isPublicWaypoint() { return publicWaypoint; }
	public boolean isAlertStaff() { return alertStaff; }
	public boolean isWebhook() { return webhook; }
	public boolean isAllowPvp() { return allowPvp; }
	public boolean isAllowBreak() { return allowBreak; }
	public boolean isAllowPlace() { return allowPlace; }
	public boolean isAllowContainers() { return allowContainers; }
	public boolean isAllowHostileMobs() { return allowHostileMobs; }
	public boolean isTeleporter() { return teleporter; }
	public String getTpDimension() { return tpDimension; }
	public double getTpX() { return tpX; }
	public double getTpY() { return tpY; }
	public double getTpZ() { return tpZ; }
	public int getTpDelaySeconds() { return tpDelaySeconds; }
	public boolean isTpCancelOnMove() { return tpCancelOnMove; }

	public boolean isPackProvided() { return packProvided; }
	public void setPackProvided(boolean packProvided) { this.packProvided = packProvided; }

	/**
	 * True as soon as any single allow flag is off, for example a shop area with only allowPvp set
	 * to false.
	 */
	public boolean hasProtectionRules() {
		return !allowPvp || !allowBreak || !allowPlace || !allowContainers || !allowHostileMobs;
	}

	// ---- geometry ----

	public boolean isInside(class_2338 pos, class_5321<class_1937> world) {
		// Checked first and cheapest: a position in another dimension is never inside, whatever
		// its coordinates.
		if (!this.getDimensionKey().equals(world)) return false;
		if (!insideShape(pos)) return false;
		// subtractive carve-outs: not part of this zone
		for (AreaBox sub : subsections) {
			// Carve-outs are tested after the shape, so a position must be in the shape and in no
			// subsection to count.
			if (sub.contains(pos)) return false;
		}
		return true;
	}

	private boolean insideShape(class_2338 pos) {
		// The cuboid test comes first, so the curved shapes are only ever checked inside the saved
		// bounds.
		if (!box.contains(pos)) return false;
		if ("BOX".equals(shape)) return true;
		// Fit the ellipsoid inside the saved cuboid.
		double rx = (box.maxX() - box.minX() + 1) / 2.0;
		double ry = (box.maxY() - box.minY() + 1) / 2.0;
		double rz = (box.maxZ() - box.minZ() + 1) / 2.0;
		// Adding 0.5 measures from the middle of the block; each offset is divided by its radius,
		// so the shape's edge lies at 1.
		double dx = (pos.method_10263() + 0.5 - box.centerX()) / rx;
		double dy = (pos.method_10264() + 0.5 - box.centerY()) / ry;
		double dz = (pos.method_10260() + 0.5 - box.centerZ()) / rz;
		// The y offset is ignored, so a cylinder is an upright ellipse that covers the box's full
		// height.
		if ("CYLINDER".equals(shape)) return dx * dx + dz * dz <= 1.0;
		if ("SPHERE".equals(shape)) return dx * dx + dy * dy + dz * dz <= 1.0;
		// Shapes other than BOX, CYLINDER and SPHERE fall back to the plain cuboid test already
		// passed above.
		return true;
	}
}
