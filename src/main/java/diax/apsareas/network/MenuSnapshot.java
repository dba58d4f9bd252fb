/*
 * The state the area manager screen draws, sent from the server as JSON. It carries only what the
 * screen reads: every area with its summary, stats and editable values, the property catalogue,
 * the runtime settings, whether the player's wand selections are complete, whether the player may
 * manage, the notice from the last action, and the view and focused area the server asks for.
 */
package diax.apsareas.network;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Server state for the client area manager. */
public final class MenuSnapshot {
    public List<AreaInfo> areas = new ArrayList<>();
    public List<PropInfo> propDefs = new ArrayList<>();
    public Settings settings = new Settings();
    public boolean mainSelection;
    public boolean subSelection;
    public boolean canManage;
    public String notice = "";
    /** Whether the notice reports a failure. */
    public boolean error;
    /** "list", "detail", "advanced", or empty to keep the client's view. */
    public String view = "";
    public String focus = "";

    public static final class AreaInfo {
        public String id = "";
        public String dimension = "";
        public String group = "";
        public String note = "";
        public String creator = "";
        public String bounds = "";
        public int minX;
        public int minZ;
        public int maxX;
        public int maxZ;
        public int inside;
        public int visits;
        public int uniqueVisitors;
        public boolean enabled;
        public boolean locked;
        public boolean tpaAllowed;
        public boolean blockEntry;
        /** Joined with " ;; ", the separator splitCommands reads. */
        public String enterCommands = "";
        public String exitCommands = "";
        public String enterMessage = "";
        public String exitMessage = "";
        public int cooldownTicks;
        public int subsections;
        /** Every property key with its current text. */
        public Map<String, String> props = new LinkedHashMap<>();
    }

    public static final class PropInfo {
        public String key = "";
        /** The AreaProps.Type name, such as "BOOL" or "CHOICE". */
        public String type = "";
        public List<String> choices = new ArrayList<>();
    }

    public static final class Settings {
        public int checkIntervalTicks;
        public String blockedMessage = "";
        public String wandItem = "";
        public String subWandItem = "";
        public boolean visualizerEnabled;
    }
}
