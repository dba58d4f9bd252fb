/*
 * Registers the play payloads and carries out the area manager screen's actions on the server.
 * Each action goes through the same AreaService, ConfigEditor and wand calls as the matching chat
 * command, behind the same checks: refresh and select need view rights, everything else needs
 * manage rights. The player gets a fresh snapshot back, with the result's message as the notice;
 * malformed action JSON, and any action from a player without view rights, is dropped.
 */
package diax.apsareas.network;

import com.google.gson.Gson;

import diax.apsareas.ApsAreasMod;
import diax.apsareas.area.Area;
import diax.apsareas.area.AreaPreset;
import diax.apsareas.area.AreaProps;
import diax.apsareas.area.AreaService;
import diax.apsareas.area.OpResult;
import diax.apsareas.area.Permissions;
import diax.apsareas.area.PlayerDataStore;
import diax.apsareas.config.ApsConfig;
import diax.apsareas.config.ConfigEditor;
import diax.apsareas.wand.SelectionManager;
import diax.apsareas.wand.SelectionVisualizer;
import diax.apsareas.wand.WandItems;
import diax.apsareas.wand.WandType;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

/**
 * The one Gson instance reads incoming MenuAction JSON and writes outgoing MenuSnapshot JSON, so
 * the field names of those classes are the keys both sides exchange.
 */
public final class NetworkHandler {
    private static final Gson GSON = new Gson();

    private NetworkHandler() {}

    /**
     * The two server-to-client types and the one client-to-server type are registered with their
     * ids and codecs, and the receiver passes each menu action to handle together with the sending
     * player.
     */
    public static void register() {
        PayloadTypeRegistry.playS2C().register(MenuStatePayload.ID, MenuStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(HudPayload.ID, HudPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(MenuActionPayload.ID, MenuActionPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(MenuActionPayload.ID,
                (payload, context) -> handle(context.player(), payload.json()));
    }

    /** True when the player's client has the mod and can show the area manager. */
    public static boolean clientSupportsGui(class_3222 player) {
        // A client that has not registered the menu_state channel reports false, so callers can
        // tell whether the screen can be sent at all.
        return ServerPlayNetworking.canSend(player, MenuStatePayload.ID);
    }

    /**
     * Builds a full snapshot for this one player and sends it as a single JSON string; nothing is
     * cached, so each call serialises every area again.
     */
    public static void sendState(class_3222 player, String notice, boolean error, String view, String focus) {
        ServerPlayNetworking.send(player, new MenuStatePayload(GSON.toJson(snapshot(player, notice, error, view, focus))));
    }

    /**
     * Assembles the state from the live stores in order: one AreaInfo per area in the order all()
     * gives, then the property catalogue, then settings from the current config, then the player's
     * selections, rights and the passed notice, view and focus.
     */
    private static MenuSnapshot snapshot(class_3222 player, String notice, boolean error, String view, String focus) {
        MenuSnapshot state = new MenuSnapshot();
        for (Area area : ApsAreasMod.areas().all()) {
            MenuSnapshot.AreaInfo info = new MenuSnapshot.AreaInfo();
            info.id = area.getId();
            info.dimension = area.getDimension();
            info.group = area.getGroup();
            info.note = area.getNote();
            info.creator = area.getCreator();
            info.bounds = area.getBox().describe();
            info.minX = area.getBox().minX();
            info.minZ = area.getBox().minZ();
            info.maxX = area.getBox().maxX();
            info.maxZ = area.getBox().maxZ();
            info.inside = ApsAreasMod.tracker().countInside(area.getId());
            // Stats can be absent for an area, which shows as 0 visits and 0 unique visitors.
            PlayerDataStore.AreaStats stats = ApsAreasMod.playerData().peekStats(area.getId());
            info.visits = stats == null ? 0 : stats.visits;
            info.uniqueVisitors = stats == null ? 0 : stats.visitors.size();
            info.enabled = area.isEnabled();
            info.locked = area.isLocked();
            info.tpaAllowed = area.isTpaAllowed();
            info.blockEntry = area.isBlockEntry();
            // Command lists are flattened to text, e.g. ["say a", "say b"] becomes "say a ;; say
            // b", which splitCommands turns back into two entries when the screen sends it.
            info.enterCommands = String.join(" ;; ", area.getEnterCommands());
            info.exitCommands = String.join(" ;; ", area.getExitCommands());
            info.enterMessage = area.getEnterMessage();
            info.exitMessage = area.getExitMessage();
            info.cooldownTicks = area.getCooldownTicks();
            info.subsections = area.getSubsections().size();
            // Every area gets a value for every key, so the screen finds one for any key listed in
            // propDefs.
            for (AreaProps.Prop prop : AreaProps.all()) {
                info.props.put(prop.key(), prop.get(area));
            }
            state.areas.add(info);
        }
        for (AreaProps.Prop prop : AreaProps.all()) {
            MenuSnapshot.PropInfo def = new MenuSnapshot.PropInfo();
            def.key = prop.key();
            def.type = prop.type().name();
            def.choices.addAll(prop.choices());
            state.propDefs.add(def);
        }
        ApsConfig config = ApsAreasMod.config();
        state.settings.checkIntervalTicks = config.general.checkIntervalTicks;
        state.settings.blockedMessage = config.messages.blocked;
        state.settings.wandItem = config.wands.mainItem;
        state.settings.subWandItem = config.wands.subItem;
        state.settings.visualizerEnabled = config.visualizer.enabled;
        // Only whether each wand selection is complete goes out, not its corners.
        state.mainSelection = complete(player, WandType.AREA);
        state.subSelection = complete(player, WandType.SUBSECTION);
        state.canManage = Permissions.canManage(player);
        state.notice = notice;
        state.error = error;
        state.view = view;
        state.focus = focus;
        return state;
    }

    /**
     * False both when the player has no selection of that type and when the selection is not
     * complete.
     */
    private static boolean complete(class_3222 player, WandType type) {
        SelectionManager.Selection selection = SelectionManager.get(player.method_5667(), type);
        return selection != null && selection.isComplete();
    }

    /**
     * Handles each menu_action packet in a fixed order: parse, replace missing fields, check
     * rights, run the command, then answer with a snapshot unless the action was dropped earlier.
     */
    private static void handle(class_3222 player, String json) {
        MenuAction action;
        try {
            // Malformed JSON is dropped with no reply, as is a body that parses to null or has no
            // command.
            action = GSON.fromJson(json, MenuAction.class);
        } catch (Exception ignored) {
            return;
        }
        if (action == null || action.command() == null) {
            return;
        }
        // Missing id, key or value fields become empty strings, so none of the calls below gets
        // null for them.
        String id = action.id() == null ? "" : action.id();
        String key = action.key() == null ? "" : action.key();
        String value = action.value() == null ? "" : action.value();
        boolean viewing = action.command().equals("refresh") || action.command().equals("select");
        // Without view rights nothing is sent back, not even a refusal.
        if (!Permissions.canView(player)) {
            return;
        }
        // A player who may view but not manage gets the configured noPermission text as an error
        // notice, with view and focus empty so the screen stays where it is.
        if (!viewing && !Permissions.canManage(player)) {
            sendState(player, ApsAreasMod.config().messages.noPermission, true, "", "");
            return;
        }
        // The view the screen moves to after a success; empty keeps the screen's own view.
        String view = "";
        // The target area stays focused by default; rename and clone move the focus to the new id.
        String focus = id;
        OpResult result;
        switch (action.command()) {
            case "refresh" -> result = OpResult.success("");
            case "select" -> {
                result = ApsAreasMod.areas().get(id) == null
                        ? OpResult.fail("Area '" + id + "' does not exist.") : OpResult.success("");
                // The key chooses the view to open, e.g. key "advanced" opens that view and an
                // empty key opens "detail".
                view = key.isEmpty() ? "detail" : key;
            }
            case "create" -> {
                result = AreaService.create(player, id, AreaService.splitCommands(value));
                view = "detail";
            }
            case "delete" -> {
                result = AreaService.delete(id);
                view = "list";
            }
            case "rename" -> {
                result = AreaService.rename(id, value);
                view = "advanced";
                focus = value;
            }
            case "clone" -> {
                // The copy is made with a zero offset, so it starts on the same bounds as the area
                // it copies.
                result = AreaService.cloneArea(id, value, 0, 0, 0);
                view = "advanced";
                focus = value;
            }
            case "redefine" -> result = AreaService.redefine(player, id);
            case "preset" -> {
                AreaPreset preset = AreaPreset.parse(key);
                result = preset == null ? OpResult.fail("Unknown preset.") : AreaService.applyPreset(id, preset);
            }
            case "flag" -> {
                AreaService.Flag flag = AreaService.Flag.parse(key);
                result = flag == null ? OpResult.fail("Unknown flag '" + key + "'.")
                        : AreaService.setFlag(id, flag, Boolean.parseBoolean(value));
            }
            case "prop" -> result = AreaService.setProp(id, key, value);
            case "commands", "message" -> {
                AreaService.Trigger trigger = AreaService.Trigger.parse(key);
                if (trigger == null) {
                    result = OpResult.fail("Unknown trigger '" + key + "'.");
                } else if (action.command().equals("commands")) {
                    result = AreaService.setCommands(id, trigger, AreaService.splitCommands(value));
                } else {
                    result = AreaService.setMessage(id, trigger, value);
                }
            }
            // The text goes to the same property setCooldown writes, which checks the number.
            case "cooldown" -> result = AreaService.setProp(id, "cooldownTicks", value);
            case "addsub" -> result = AreaService.addSubsection(player, id);
            case "clearsub" -> result = AreaService.clearSubsections(id);
            case "tp" -> result = AreaService.teleport(player, id);
            case "undo" -> result = AreaService.undo();
            case "wand" -> {
                // Any key other than "subsection", empty included, hands out the area wand.
                WandItems.give(player, key.equals("subsection") ? WandType.SUBSECTION : WandType.AREA);
                result = OpResult.success("");
            }
            case "reload" -> {
                // After the reload every online player, not only the sender, is passed to the
                // player list call, and the visualizer cache is cleared.
                ApsAreasMod.reload();
                for (class_3222 online : player.method_5682().method_3760().method_14571()) {
                    player.method_5682().method_3760().method_14576(online);
                }
                SelectionVisualizer.clearCache();
                // The count is read after the reload, so it reports the areas that are loaded now.
                result = OpResult.success("Reloaded config and " + ApsAreasMod.areas().size() + " areas.");
            }
            case "setting" -> result = ConfigEditor.set(key, value);
            // An unknown command name still gets a reply, a failure naming that command.
            default -> result = OpResult.fail("Unknown action '" + action.command() + "'.");
        }
        // A failure clears the view so the screen does not switch away; focus is kept as set
        // above, so after a failed rename it names the requested new id.
        if (!result.ok()) {
            view = "";
        }
        // The result's message becomes the notice and its failure the error flag; a success with
        // an empty message, as from refresh, select or wand, sends an empty notice.
        sendState(player, result.message(), !result.ok(), view, focus);
    }
}
