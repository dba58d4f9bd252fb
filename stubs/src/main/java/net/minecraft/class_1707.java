// Stand-in for Minecraft's GenericContainerScreenHandler (intermediary class_1707): chest rows above the player's inventory; not the real code.
package net.minecraft;

public class class_1707 extends class_1703 {
    private final class_1263 inventory;
    private final int rows;

    /** Slots 0 to rows*9-1 are the container, then 27 main inventory slots, then the 9 hotbar slots. */
    public class_1707(class_3917<?> type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        super(type, syncId);
        this.inventory = inventory;
        this.rows = rows;
        for (int i = 0; i < rows * 9; i++) {
            addSlot(new class_1735(inventory, i));
        }
        for (int i = 9; i < 36; i++) {
            addSlot(new class_1735(playerInventory, i));
        }
        for (int i = 0; i < 9; i++) {
            addSlot(new class_1735(playerInventory, i));
        }
    }

    public class_1263 getInventory() {
        return inventory;
    }

    /** Moves the stack to the first empty slot of the other section. */
    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        class_1735 from = field_7761.get(slot);
        class_1799 stack = from.getStack();
        if (stack.method_7960()) {
            return class_1799.field_8037;
        }
        int menu = rows * 9;
        int start = slot < menu ? menu : 0;
        int end = slot < menu ? field_7761.size() : menu;
        for (int i = start; i < end; i++) {
            class_1735 to = field_7761.get(i);
            if (to.getStack().method_7960() && method_7613(stack, to)) {
                to.setStack(stack);
                from.setStack(class_1799.field_8037);
                return stack;
            }
        }
        return class_1799.field_8037;
    }
}
