// Stand-in for Minecraft's NbtComponent (intermediary class_9279): custom data held as a private compound copy; not the real code.
package net.minecraft;

public final class class_9279 {
    private final class_2487 nbt;

    private class_9279(class_2487 nbt) {
        this.nbt = nbt;
    }

    /** Wraps a copy, so later changes to the argument do not reach the component. */
    public static class_9279 method_57456(class_2487 nbt) {
        return new class_9279(nbt.copy());
    }

    /** A copy of the held compound. */
    public class_2487 method_57461() {
        return nbt.copy();
    }

    @Override
    public String toString() {
        return nbt.toString();
    }
}
