// Stand-in for Minecraft's ComponentType (intermediary class_9331): a typed key for item stack data; not the real code.
package net.minecraft;

public final class class_9331<T> {
    private final String name;

    class_9331(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
