// Stand-in for Minecraft's StatusEffect (intermediary class_1291): a named effect type; not the real code.
package net.minecraft;

public class class_1291 {
    private final class_2960 id;

    public class_1291(class_2960 id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
