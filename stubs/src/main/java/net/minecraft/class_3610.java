// Stand-in for Minecraft's FluidState (intermediary class_3610): just fluid or none; not the real code.
package net.minecraft;

public final class class_3610 {
    static final class_3610 STILL = new class_3610(false);
    static final class_3610 EMPTY = new class_3610(true);

    private final boolean empty;

    private class_3610(boolean empty) {
        this.empty = empty;
    }

    public boolean method_15769() {
        return empty;
    }
}
