// Stand-in for Minecraft's PlayerInventory (intermediary class_1661): 36 main slots (0-8 hotbar) and an off-hand slot; not the real code.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1661 implements class_1263 {
    public final List<class_1799> field_7547 = new ArrayList<>(Collections.nCopies(36, class_1799.field_8037));
    public final List<class_1799> field_7544 = new ArrayList<>(Collections.nCopies(1, class_1799.field_8037));
    /** Selected hotbar slot, 0 to 8. */
    public int field_7545;
    private final class_1657 player;

    public class_1661(class_1657 player) {
        this.player = player;
    }

    public class_1799 getMainHandStack() {
        return field_7547.get(field_7545);
    }

    /** Inserts into matching stacks, then empty slots; what does not fit is dropped at the player's feet. */
    public void method_7398(class_1799 stack) {
        if (stack.method_7960()) {
            return;
        }
        int max = stack.method_7909().maxCount();
        for (class_1799 existing : field_7547) {
            if (!existing.method_7960() && existing.canStackWith(stack) && existing.method_7947() < max) {
                int moved = Math.min(max - existing.method_7947(), stack.method_7947());
                existing.setCount(existing.method_7947() + moved);
                stack.method_7934(moved);
                if (stack.method_7960()) {
                    player.onInventoryChanged("+" + stack.method_7909() + " x" + moved + " (stacked)");
                    return;
                }
            }
        }
        for (int i = 0; i < field_7547.size(); i++) {
            if (field_7547.get(i).method_7960()) {
                field_7547.set(i, stack);
                player.onInventoryChanged("+" + stack + " in slot " + i);
                return;
            }
        }
        // Nothing is spawned here: the leftover stack is only reported, whereas Minecraft's
        // offerOrDrop throws it into the world as an item entity.
        player.onInventoryChanged("inventory full, dropped " + stack);
    }

    @Override
    public int method_5439() {
        // Counts 37 slots with no armour list, whereas Minecraft's PlayerInventory also holds four
        // armour slots.
        return field_7547.size() + field_7544.size();
    }

    @Override
    public class_1799 method_5438(int slot) {
        if (slot < field_7547.size()) {
            return field_7547.get(slot);
        }
        return field_7544.get(slot - field_7547.size());
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        if (slot < field_7547.size()) {
            field_7547.set(slot, stack);
        } else {
            field_7544.set(slot - field_7547.size(), stack);
        }
    }
}
