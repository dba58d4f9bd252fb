// Host-side container block entity (chest, barrel, ...) for the Minecraft stand-in: a block entity that is also an inventory.
package example.host;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class HostContainerBlockEntity extends class_2586 implements class_1263 {
    private final class_1277 items;

    public HostContainerBlockEntity(class_2338 pos, class_2680 state, int size) {
        super(pos, state);
        this.items = new class_1277(size);
    }

    @Override
    public int method_5439() {
        return items.method_5439();
    }

    @Override
    public class_1799 method_5438(int slot) {
        return items.method_5438(slot);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        items.method_5447(slot, stack);
    }
}
