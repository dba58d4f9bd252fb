// Stand-in for Minecraft's BlockState (intermediary class_2680): a block with its collision and fluid traits; not the real code.
package net.minecraft;

public class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    public class_2248 getBlock() {
        return block;
    }

    /** The collision shape; empty for air, fluids and plants. */
    public class_265 method_26220(class_1937 world, class_2338 pos) {
        return block.isSolid() ? class_265.FULL : class_265.EMPTY;
    }

    public class_3610 method_26227() {
        return block.isFluid() ? class_3610.STILL : class_3610.EMPTY;
    }

    @Override
    public String toString() {
        return "Block{" + block.id() + "}";
    }
}
