/*
 * Builds server-side chest menus for managing areas: a paged list of all areas with a row of tool
 * buttons, and an edit screen for one area. Each screen fills an inventory with named icons, then
 * opens it with a click listener that switches on the slot number. Listeners redraw either by
 * calling openMain or openEdit again, or by rewriting icons in the same inventory through
 * fillEdit. Text input goes through ChatPrompts; each callback reports an OpResult in chat and
 * then reopens the matching menu.
 */
package diax.apsareas.menu;

import diax.apsareas.ApsAreasMod;
import diax.apsareas.area.Area;
import diax.apsareas.area.AreaService;
import diax.apsareas.area.OpResult;
import diax.apsareas.config.ConfigEditor;
import diax.apsareas.wand.SelectionManager;
import diax.apsareas.wand.WandItems;
import diax.apsareas.wand.WandType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1277;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

public final class ChestMenus {
    /**
     * The first 45 slots (five rows of nine) list areas, and slots 45 to 53 form the bottom
     * control row of the six-row chest.
     */
    private static final int PAGE_SIZE = 45;
    private static final int SLOT_PREVIOUS = 45;
    private static final int SLOT_CREATE = 46;
    private static final int SLOT_WAND = 47;
    private static final int SLOT_SUBWAND = 48;
    private static final int SLOT_INTERVAL = 49;
    private static final int SLOT_MESSAGE = 50;
    private static final int SLOT_RELOAD = 51;
    private static final int SLOT_CLOSE = 52;
    private static final int SLOT_NEXT = 53;

    private ChestMenus() {}

    /**
     * Clamps the requested page into range, so an out-of-range request opens the first or last
     * page. For example, 100 areas give pages = (100 + 44) / 45 = 3; a request for page 7 becomes
     * page 2, which shows areas 90 to 99. With no areas, pages is still 1, so the title reads
     * (1/1).
     */
    public static void openMain(class_3222 player, int requestedPage) {
        // A copied snapshot; the click listener indexes this same list, so each click maps to the
        // area as it was when the page was drawn.
        List<Area> areas = new ArrayList<>(ApsAreasMod.areas().all());
        int pages = Math.max(1, (areas.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = Math.max(0, Math.min(requestedPage, pages - 1));
        class_1277 inventory = new class_1277(54);
        for (int i = 0; i < PAGE_SIZE; i++) {
            int index = page * PAGE_SIZE + i;
            // Stops once the last area is placed; the rest of the grid stays empty.
            if (index >= areas.size()) break;
            Area area = areas.get(index);
            inventory.method_5447(i, icon(area.isEnabled() ? class_1802.field_8895 : class_1802.field_8204,
                "Area: " + area.getId(),
                "Enabled: " + area.isEnabled(),
                "Locked: " + area.isLocked(),
                "TPA Allowed: " + area.isTpaAllowed(),
                "Block Entry: " + area.isBlockEntry(),
                "Click to edit."));
        }
        // Labels are one-based: on page 1 of 3 (index 0) Next reads Page 2/3, and on index 1
        // Previous reads Page 1/3.
        if (page > 0) inventory.method_5447(SLOT_PREVIOUS, icon(class_1802.field_8107, "Previous Page", "Page " + page + "/" + pages));
        inventory.method_5447(SLOT_CREATE, icon(class_1802.field_8687, "Create New Area", "Requires area wand selection."));
        inventory.method_5447(SLOT_WAND, icon(class_1802.field_8647, "Get Area Wand", "Click to receive the area wand."));
        inventory.method_5447(SLOT_SUBWAND, icon(class_1802.field_8876, "Get Subsection Wand", "Click to receive the subsection wand."));
        inventory.method_5447(SLOT_INTERVAL, icon(class_1802.field_8557, "Edit Check Interval", "Current: " + ApsAreasMod.config().general.checkIntervalTicks));
        inventory.method_5447(SLOT_MESSAGE, icon(class_1802.field_8674, "Edit Blocked Message", "Click to change message."));
        inventory.method_5447(SLOT_RELOAD, icon(class_1802.field_8725, "Reload Files", "Reload config and areas from disk."));
        inventory.method_5447(SLOT_CLOSE, icon(class_1802.field_8077, "Close", "Close this menu."));
        if (page < pages - 1) inventory.method_5447(SLOT_NEXT, icon(class_1802.field_8107, "Next Page", "Page " + (page + 2) + "/" + pages));

        // The listener captures page and areas from this call. A click on an empty grid slot past
        // the end of the list does nothing.
        open(player, inventory, 6, ApsAreasMod.config().gui.chestMainTitle + " (" + (page + 1) + "/" + pages + ")", (p, slot) -> {
            if (slot < PAGE_SIZE) {
                int areaIndex = page * PAGE_SIZE + slot;
                if (areaIndex < areas.size()) openEdit(p, areas.get(areaIndex).getId());
                return;
            }
            switch (slot) {
                case SLOT_PREVIOUS -> {
                    // The bound is checked again because the slot is still clickable when no arrow
                    // was drawn there.
                    if (page > 0) openMain(p, page - 1);
                }
                case SLOT_CREATE -> {
                    // The menu closes in both branches. Creation starts only when the area-wand
                    // selection exists and is complete; otherwise the player gets a failure
                    // message.
                    SelectionManager.Selection selection = SelectionManager.get(p.method_5667(), WandType.AREA);
                    p.method_7346();
                    if (selection != null && selection.isComplete()) startCreate(p);
                    else reply(p, OpResult.fail("Select 2 points with the area wand first."));
                }
                case SLOT_WAND -> {
                    p.method_7346();
                    WandItems.give(p, WandType.AREA);
                }
                case SLOT_SUBWAND -> {
                    p.method_7346();
                    WandItems.give(p, WandType.SUBSECTION);
                }
                case SLOT_INTERVAL -> {
                    p.method_7346();
                    // The typed value is trimmed here, while the blocked message below is passed
                    // on untrimmed. After the answer, the main menu reopens on the same page, so
                    // slot 49 shows the new interval.
                    ChatPrompts.begin(p, "Type the new check interval in ticks", text -> {
                        reply(p, ConfigEditor.set("checkIntervalTicks", text.trim()));
                        openMain(p, page);
                    });
                }
                case SLOT_MESSAGE -> {
                    p.method_7346();
                    ChatPrompts.begin(p, "Type the new blocked access message", text -> {
                        reply(p, ConfigEditor.set("blockedMessage", text));
                        openMain(p, page);
                    });
                }
                case SLOT_RELOAD -> {
                    // Reloads, then returns to the first page, because the number of areas and
                    // pages may have changed.
                    ApsAreasMod.reload();
                    reply(p, OpResult.success("Reloaded config and areas."));
                    openMain(p, 0);
                }
                case SLOT_CLOSE -> p.method_7346();
                case SLOT_NEXT -> {
                    if (page < pages - 1) openMain(p, page + 1);
                }
            }
        });
    }

    /**
     * Two chained prompts: the id first, then the enter commands. The area is created only after
     * the second answer, and the edit screen opens only if creation succeeded.
     */
    private static void startCreate(class_3222 player) {
        ChatPrompts.begin(player, "Type a single-word ID for the new area", idText -> {
            // Keeps the first whitespace-separated word after trimming, so "  spawn hub" becomes
            // "spawn".
            String id = idText.trim().split("\\s+")[0];
            ChatPrompts.begin(player, "Type the enter commands separated by ';;'", commandText -> {
                OpResult result = AreaService.create(player, id, AreaService.splitCommands(commandText));
                reply(player, result);
                if (result.ok()) openEdit(player, id);
            });
        });
    }

    /**
     * An unknown id falls back to the main list. The same inventory object backs the open screen
     * and the listener, so fillEdit refreshes the screen in place; prompts instead close it and
     * rebuild it through openEdit.
     */
    public static void openEdit(class_3222 player, String id) {
        Area area = ApsAreasMod.areas().get(id);
        if (area == null) {
            openMain(player, 0);
            return;
        }
        String areaId = area.getId();
        class_1277 inventory = new class_1277(36);
        // A one-element array so the lambda can change the delete confirmation. It starts false
        // for each opening of the screen.
        boolean[] confirm = {false};
        fillEdit(inventory, area, false);
        open(player, inventory, 4, ApsAreasMod.config().gui.chestEditPrefix + areaId, (p, slot) -> {
            // The area is looked up by id on every click, since it may have been deleted or
            // reloaded after the screen opened. If it is gone, the player is sent back to the main
            // list.
            Area live = ApsAreasMod.areas().get(areaId);
            if (live == null) {
                openMain(p, 0);
                return;
            }
            switch (slot) {
                case 10 -> toggle(p, inventory, live, AreaService.Flag.LOCKED, confirm);
                case 11 -> toggle(p, inventory, live, AreaService.Flag.TPA, confirm);
                case 12 -> toggle(p, inventory, live, AreaService.Flag.BLOCK_ENTRY, confirm);
                case 13 -> toggle(p, inventory, live, AreaService.Flag.ENABLED, confirm);
                // Input that is not a whole number gives a failure result instead of an exception;
                // the edit screen reopens either way.
                case 14 -> prompt(p, areaId, "Type the cooldown in ticks (0 disables)", text -> {
                    try { return AreaService.setCooldown(areaId, Integer.parseInt(text.trim())); }
                    catch (NumberFormatException e) { return OpResult.fail("Cooldown must be a whole number."); }
                });
                // The typed line is split with AreaService.splitCommands, the same way as at
                // creation.
                case 19 -> prompt(p, areaId, "Type the enter commands separated by ';;'", text ->
                        AreaService.setCommands(areaId, AreaService.Trigger.ENTER, AreaService.splitCommands(text)));
                case 20 -> prompt(p, areaId, "Type the exit commands separated by ';;'", text ->
                        AreaService.setCommands(areaId, AreaService.Trigger.EXIT, AreaService.splitCommands(text)));
                case 21 -> prompt(p, areaId, "Type the enter message", text ->
                        AreaService.setMessage(areaId, AreaService.Trigger.ENTER, text));
                case 22 -> prompt(p, areaId, "Type the exit message", text ->
                        AreaService.setMessage(areaId, AreaService.Trigger.EXIT, text));
                case 27 -> openMain(p, 0);
                // Redraws with the current confirm state, so an armed delete button stays armed
                // while the subsection count updates.
                case 29 -> {
                    reply(p, AreaService.addSubsection(p, areaId));
                    fillEdit(inventory, live, confirm[0]);
                }
                case 30 -> {
                    reply(p, AreaService.clearSubsections(areaId));
                    fillEdit(inventory, live, confirm[0]);
                }
                case 31 -> {
                    p.method_7346();
                    reply(p, AreaService.teleport(p, areaId));
                }
                // Two-step delete: the first click arms the button and shows the warning icon. The
                // second click deletes, reports the result and returns to the main list whether or
                // not the delete succeeded.
                case 35 -> {
                    if (!confirm[0]) {
                        confirm[0] = true;
                        fillEdit(inventory, live, true);
                    } else {
                        reply(p, AreaService.delete(areaId));
                        openMain(p, 0);
                    }
                }
            }
        });
    }

    /**
     * Closes the menu, asks for one line in chat, reports the action's result, and then reopens
     * the edit screen. If the area no longer exists, that reopening falls through to the main
     * list.
     */
    private static void prompt(class_3222 player, String areaId, String text, PromptAction action) {
        player.method_7346();
        ChatPrompts.begin(player, text, input -> {
            reply(player, action.apply(input));
            openEdit(player, areaId);
        });
    }

    /**
     * Redraws from the Area object passed in, with the delete button disarmed and drawn unarmed.
     */
    private static void toggle(class_3222 player, class_1277 inventory, Area area, AreaService.Flag flag, boolean[] confirm) {
        confirm[0] = false;
        reply(player, AreaService.toggleFlag(area.getId(), flag));
        fillEdit(inventory, area, false);
    }

    /**
     * Writes every icon on the edit screen; slots not listed here stay empty. Calling it again
     * overwrites the same slots, which is how an open screen refreshes.
     */
    private static void fillEdit(class_1277 inventory, Area area, boolean confirmDelete) {
        inventory.method_5447(10, icon(class_1802.field_8594, "Toggle Lock", "Currently: " + (area.isLocked() ? "Locked" : "Unlocked")));
        inventory.method_5447(11, icon(class_1802.field_8634, "Toggle TPA", "Currently: " + (area.isTpaAllowed() ? "Allowed" : "Blocked")));
        inventory.method_5447(12, icon(class_1802.field_8255, "Toggle Block Entry", "Currently: " + (area.isBlockEntry() ? "Blocking Entry" : "Allowing Entry")));
        inventory.method_5447(13, icon(class_1802.field_8865, "Toggle Enabled", "Currently: " + (area.isEnabled() ? "Enabled" : "Disabled")));
        inventory.method_5447(14, icon(class_1802.field_8557, "Edit Cooldown", "Currently: " + area.getCooldownTicks() + " ticks"));
        inventory.method_5447(19, icon(class_1802.field_8866, "Edit Enter Commands", shorten(String.join(" ;; ", area.getEnterCommands()))));
        inventory.method_5447(20, icon(class_1802.field_8799, "Edit Exit Commands", shorten(String.join(" ;; ", area.getExitCommands()))));
        inventory.method_5447(21, icon(class_1802.field_8788, "Edit Enter Message", shorten(area.getEnterMessage())));
        inventory.method_5447(22, icon(class_1802.field_8111, "Edit Exit Message", shorten(area.getExitMessage())));
        inventory.method_5447(27, icon(class_1802.field_8107, "Back", "Return to main menu."));
        inventory.method_5447(29, icon(class_1802.field_8876, "Add Subsection", "Use the current subsection selection.", area.getSubsections().size() + " active"));
        inventory.method_5447(30, icon(class_1802.field_8626, "Clear Subsections", "Remove all exemption zones."));
        inventory.method_5447(31, icon(class_1802.field_8251, "Teleport To Area", "Move to the area."));
        inventory.method_5447(35, confirmDelete
            ? icon(class_1802.field_8187, "Click Again To Delete", "This cannot be undone.")
            : icon(class_1802.field_8077, "Delete Area", "Click to remove permanently."));
    }

    /**
     * Keeps lore lines short. Text longer than 48 characters is cut to its first 45 plus "...",
     * giving exactly 48; a 60-character command list shows its first 45 characters and the dots.
     * Null or empty text shows "(none)".
     */
    private static String shorten(String text) {
        if (text == null || text.isEmpty()) return "(none)";
        return text.length() > 48 ? text.substring(0, 45) + "..." : text;
    }

    /**
     * The factory builds a ChestMenuHandler over the given inventory with the row count and click
     * listener. Callers pair 6 rows with the 54-slot inventory and 4 rows with the 36-slot one.
     */
    private static void open(class_3222 player, class_1277 inventory, int rows, String title, ChestMenuHandler.ClickListener listener) {
        player.method_17355(new class_747((syncId, playerInventory, p) ->
            new ChestMenuHandler(syncId, playerInventory, inventory, rows, listener), class_2561.method_43470(title)));
    }

    /**
     * The colour depends on result.ok(), so success and failure messages look different in chat.
     */
    private static void reply(class_3222 player, OpResult result) {
        player.method_7353(class_2561.method_43470(result.message()).method_27692(result.ok() ? class_124.field_1060 : class_124.field_1061), false);
    }

    /**
     * Sets the display name and one lore line per string. Each line gets its own styled text, and
     * no lore strings yield an empty lore list.
     */
    private static class_1799 icon(class_1792 item, String name, String... lore) {
        class_1799 stack = new class_1799(item);
        stack.method_57379(class_9334.field_49631,
            class_2561.method_43470(name).method_27695(class_124.field_1054, class_124.field_1067).method_27694(s -> s.method_10978(false)));
        List<class_2561> lines = new ArrayList<>();
        for (String line : lore) {
            lines.add(class_2561.method_43470(line).method_27692(class_124.field_1080).method_27694(s -> s.method_10978(false)));
        }
        stack.method_57379(class_9334.field_49632, new class_9290(lines));
        return stack;
    }

    /**
     * Turns the typed chat line into an OpResult, which prompt reports before reopening the edit
     * screen.
     */
    private interface PromptAction {
        OpResult apply(String input);
    }
}
