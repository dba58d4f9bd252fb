/*
 * Turns a typed name into one of six fixed templates and writes that template's flags straight
 * into an Area's fields. parse and names give the command side a lookup and a list of choices, and
 * apply then resets the shared flags and sets the chosen ones.
 */
package diax.apsareas.area;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Quick-start area templates for common play modes. */
public enum AreaPreset {
	PLAIN,
	SAFE_ZONE,
	SHOP,
	ARENA,
	TELEPORTER,
	VIP;

	public static AreaPreset parse(String raw) {
		if (raw == null) return null;
		// Trims, upper-cases and turns hyphens into underscores, so "safe-zone" and " Safe_Zone "
		// both give SAFE_ZONE; null or unknown names return null.
		String normalized = raw.trim().toUpperCase(Locale.ROOT).replace('-', '_');
		for (AreaPreset preset : values()) {
			if (preset.name().equals(normalized)) return preset;
		}
		return null;
	}

	public static List<String> names() {
		// Gives lowercase names with underscores, such as "safe_zone", which parse accepts back.
		return Arrays.stream(values()).map(p -> p.name().toLowerCase(Locale.ROOT)).toList();
	}

	/** Applies this preset to area, starting from permissive gameplay/protection defaults. */
	public void apply(Area area) {
		// Only these eight fields are reset. showBorder, displayMode and tpDelaySeconds keep
		// earlier values, so applying SAFE_ZONE and then PLAIN leaves showBorder true.
		area.allowPvp = true;
		area.allowBreak = true;
		area.allowPlace = true;
		area.allowContainers = true;
		area.allowHostileMobs = true;
		area.teleporter = false;
		area.locked = false;
		area.blockEntry = false;
		switch (this) {
			case SAFE_ZONE -> {
				area.allowPvp = false;
				area.allowBreak = false;
				area.allowPlace = false;
				area.allowHostileMobs = false;
				area.showBorder = true;
			}
			case SHOP -> {
				area.allowPvp = false;
				area.allowBreak = false;
				area.allowPlace = false;
				area.displayMode = "ACTIONBAR";
			}
			case ARENA -> {
				area.allowPvp = true;
				area.allowBreak = false;
				area.allowPlace = false;
				area.showBorder = true;
			}
			case TELEPORTER -> {
				area.teleporter = true;
				area.tpDelaySeconds = 3;
				area.tpCancelOnMove = true;
				area.displayMode = "ACTIONBAR";
			}
			case VIP -> {
				area.locked = true;
				area.blockEntry = true;
				area.showBorder = true;
			}
			case PLAIN -> {
			}
		}
	}
}
