// Stand-in for Minecraft's ScreenHandlerType (intermediary class_3917): the chest screen sizes; not the real code.
package net.minecraft;

public final class class_3917<T> {
    public static final class_3917<class_1707> field_18664 = new class_3917<>("minecraft:generic_9x1");
    public static final class_3917<class_1707> field_18665 = new class_3917<>("minecraft:generic_9x2");
    public static final class_3917<class_1707> field_17326 = new class_3917<>("minecraft:generic_9x3");
    public static final class_3917<class_1707> field_18666 = new class_3917<>("minecraft:generic_9x4");
    public static final class_3917<class_1707> field_18667 = new class_3917<>("minecraft:generic_9x5");
    public static final class_3917<class_1707> field_17327 = new class_3917<>("minecraft:generic_9x6");

    private final String id;

    private class_3917(String id) {
        this.id = id;
    }

    /**
     * The game's class keeps no id and has no toString override; this stub returns the id string.
     */
    @Override
    public String toString() {
        return id;
    }
}
