// Stand-in for Minecraft's Item (intermediary class_1792): a registered item kind with its stack limit; not the real code.
package net.minecraft;

public class class_1792 {
    private final class_2960 id;
    private final int maxCount;

    public class_1792(class_2960 id, int maxCount) {
        this.id = id;
        this.maxCount = maxCount;
    }

    public class_2960 id() {
        return id;
    }

    public int maxCount() {
        return maxCount;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
