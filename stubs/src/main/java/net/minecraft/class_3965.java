// Stand-in for Minecraft's BlockHitResult (intermediary class_3965): the clicked block and face; not the real code.
package net.minecraft;

public class class_3965 {
    private final class_2338 blockPos;
    private final class_2350 side;

    public class_3965(class_2338 blockPos, class_2350 side) {
        this.blockPos = blockPos;
        this.side = side;
    }

    public class_2338 method_17777() {
        return blockPos;
    }

    public class_2350 method_17780() {
        return side;
    }
}
