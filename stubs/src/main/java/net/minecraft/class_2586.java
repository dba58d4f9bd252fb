// Stand-in for Minecraft's BlockEntity (intermediary class_2586): extra data at a block position; not the real code.
package net.minecraft;

public class class_2586 {
    private final class_2338 pos;
    private final class_2680 state;

    public class_2586(class_2338 pos, class_2680 state) {
        this.pos = pos;
        this.state = state;
    }

    public class_2338 getPos() {
        return pos;
    }

    public class_2680 getCachedState() {
        return state;
    }
}
