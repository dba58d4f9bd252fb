// Stand-in for Minecraft's Direction (intermediary class_2350): the six block faces; not the real code.
package net.minecraft;

public enum class_2350 {
    field_11033(0, -1, 0),
    field_11036(0, 1, 0),
    field_11043(0, 0, -1),
    field_11035(0, 0, 1),
    field_11039(-1, 0, 0),
    field_11034(1, 0, 0);

    private final int dx;
    private final int dy;
    private final int dz;

    class_2350(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public int offsetX() {
        return dx;
    }

    public int offsetY() {
        return dy;
    }

    public int offsetZ() {
        return dz;
    }

    /** Host helper: "down", "up", "north", "south", "west" or "east". */
    public static class_2350 byName(String name) {
        return switch (name.toLowerCase(java.util.Locale.ROOT)) {
            case "down" -> field_11033;
            case "up" -> field_11036;
            case "north" -> field_11043;
            case "south" -> field_11035;
            case "west" -> field_11039;
            case "east" -> field_11034;
            default -> throw new IllegalArgumentException("Unknown direction " + name);
        };
    }
}
