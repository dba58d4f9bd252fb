// Stand-in for Minecraft's ScreenHandler (intermediary class_1703): slots of an open screen and click handling; not the real code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    public final int field_7763;
    public final List<class_1735> field_7761 = new ArrayList<>();
    private final class_3917<?> type;
    private class_1799 cursor = class_1799.field_8037;
    /** The player this screen is shown to; set by class_3222.method_17355. */
    class_3222 viewer;

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    protected class_1735 addSlot(class_1735 slot) {
        field_7761.add(slot);
        return slot;
    }

    public class_3917<?> getType() {
        return type;
    }

    public class_1799 getCursorStack() {
        return cursor;
    }

    /**
     * A plain click swaps the cursor with the slot (when the slot accepts the cursor stack), a
     * shift click runs method_7601, and other kinds do nothing.
     */
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        if (slotIndex < 0 || slotIndex >= field_7761.size()) {
            return;
        }
        class_1735 slot = field_7761.get(slotIndex);
        if (actionType == class_1713.field_7790) {
            if (!cursor.method_7960() && !method_7613(cursor, slot)) {
                return;
            }
            class_1799 taken = slot.getStack();
            slot.setStack(cursor);
            cursor = taken;
        } else if (actionType == class_1713.field_7794) {
            method_7601(player, slotIndex);
        }
    }

    /** Shift-click transfer; returns what was moved or the empty stack. */
    public abstract class_1799 method_7601(class_1657 player, int slot);

    public boolean method_7613(class_1799 stack, class_1735 slot) {
        return true;
    }

    /** Sends every slot and the cursor to the viewing player again. */
    public void method_34252() {
        if (viewer != null) {
            int filled = 0;
            for (class_1735 slot : field_7761) {
                if (!slot.getStack().method_7960()) {
                    filled++;
                }
            }
            viewer.hostSend("screen #" + field_7763, "synced " + field_7761.size() + " slots (" + filled + " filled)");
        }
    }
}
