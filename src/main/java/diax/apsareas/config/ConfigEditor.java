/*
 * Applies one runtime change to a small fixed set of settings by key, then sanitizes, saves the
 * config file and clears the visualizer cache. An unknown key or an unparseable number returns a
 * failure before anything is saved.
 */
package diax.apsareas.config;

import diax.apsareas.ApsAreasMod;
import diax.apsareas.area.OpResult;
import diax.apsareas.wand.SelectionVisualizer;

/**
 * The handful of common settings that can be changed at runtime by key.
 * Every change is sanitized and saved right away.
 */
public final class ConfigEditor {

    private ConfigEditor() {
    }

    public static OpResult set(String key, String value) {
        ApsConfig config = ApsAreasMod.config();
        // A null value is treated as empty, so checkIntervalTicks then fails to parse and
        // visualizerEnabled becomes false.
        String v = value == null ? "" : value;
        switch (key) {
            case "checkIntervalTicks" -> {
                try {
                    // Trimmed and floored at 1, e.g. " 0 " becomes 1.
                    config.general.checkIntervalTicks = Math.max(1, Integer.parseInt(v.trim()));
                } catch (NumberFormatException e) {
                    return OpResult.fail("Check interval must be a whole number.");
                }
            }
            case "blockedMessage" -> config.messages.blocked = v;
            case "wandItem" -> config.wands.mainItem = v.trim();
            case "subWandItem" -> config.wands.subItem = v.trim();
            // Only "true", ignoring case, enables it; "yes" or "1" turn it off.
            case "visualizerEnabled" -> config.visualizer.enabled = Boolean.parseBoolean(v.trim());
            default -> {
                return OpResult.fail("Unknown setting '" + key + "'.");
            }
        }
        config.sanitize();
        ApsAreasMod.configManager().save();
        SelectionVisualizer.clearCache();
        return OpResult.success("Setting '" + key + "' updated.");
    }
}
