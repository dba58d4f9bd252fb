// Stand-in for Minecraft's Slot (intermediary class_1735): one inventory slot shown in a screen; not the real code.
package net.minecraft;

public class class_1735 {
    public final class_1263 inventory;
    private final int index;

    public class_1735(class_1263 inventory, int index) {
        this.inventory = inventory;
        this.index = index;
    }

    public class_1799 getStack() {
        return inventory.method_5438(index);
    }

    public void setStack(class_1799 stack) {
        inventory.method_5447(index, stack);
    }
}
