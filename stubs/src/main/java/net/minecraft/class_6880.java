// Stand-in for Minecraft's RegistryEntry (intermediary class_6880): a registered value with its id; not the real code.
package net.minecraft;

public final class class_6880<T> {
    private final class_2960 id;
    private final T value;

    class_6880(class_2960 id, T value) {
        this.id = id;
        this.value = value;
    }

    public T value() {
        return value;
    }

    public class_2960 id() {
        return id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
