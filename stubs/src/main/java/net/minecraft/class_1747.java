// Stand-in for Minecraft's BlockItem (intermediary class_1747): an item that places a block; not the real code.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2960 id, class_2248 block) {
        super(id, 64);
        this.block = block;
    }

    public class_2248 getBlock() {
        return block;
    }
}
