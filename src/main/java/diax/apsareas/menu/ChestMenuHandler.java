/*
 * A chest-style screen handler for the mod's menus that turns clicks on the menu rows into
 * listener callbacks and lets no item move. The constructor picks the chest menu type for the row
 * count. method_7593 filters clicks and then resyncs the client. method_7601 returns the empty
 * stack and method_7613 returns false, so shift-moves and merges do nothing.
 */
package diax.apsareas.menu;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_3917;

/**
 * Generic screen handler for the mod's chest-style menus. Swallows every
 * inventory interaction (players can never pick up GUI items) and reports
 * pickup and quick-move clicks on the menu rows to a listener.
 */
public final class ChestMenuHandler extends class_1707 {

    private final int menuSize;
    private final ClickListener listener;

    public ChestMenuHandler(int syncId, class_1661 playerInventory, class_1263 inventory, int rows,
            ClickListener listener) {
        super(typeFor(rows), syncId, playerInventory, inventory, rows);
        // Slot indices below rows * 9 belong to the menu. With 3 rows, slots 0 to 26 are the menu
        // and 27 and above are the player's inventory.
        this.menuSize = rows * 9;
        this.listener = listener;
    }

    private static class_3917<class_1707> typeFor(int rows) {
        return switch (rows) {
            case 1 -> class_3917.field_18664;
            case 2 -> class_3917.field_18665;
            case 3 -> class_3917.field_17326;
            case 4 -> class_3917.field_18666;
            case 5 -> class_3917.field_18667;
            // Any row count other than 1 to 5 gets this type, while menuSize is still rows * 9.
            default -> class_3917.field_17327;
        };
    }

    @Override
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // Slots beyond the menu rows are the player's own inventory — ignore them.
        if (slotIndex >= 0 && slotIndex < menuSize && player instanceof class_3222 serverPlayer) {
            // Only these two action types reach the listener. Other clicks are dropped but still
            // trigger the resync.
            if (actionType == class_1713.field_7790 || actionType == class_1713.field_7794) {
                listener.onClick(serverPlayer, slotIndex);
            }
        }
        // Re-sync so the client can never show a picked-up or swapped item.
        if (player.field_7512 == this) {
            this.method_34252();
        }
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        // Returning the empty stack means a quick-move transfers nothing.
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7613(class_1799 stack, class_1735 slot) {
        return false;
    }

    public interface ClickListener {
        void onClick(class_3222 player, int slot);
    }
}
