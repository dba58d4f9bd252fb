/*
 * The block cuboid of an area or of one of its subsections, stored as inclusive min and max block
 * coordinates. of builds it from two wand corners given in any order; a flat selection (both
 * corners at the same y) is raised by flatSelectionHeight blocks so it has room to stand in.
 * Instances never change: offset returns a new box. Gson writes the six fields as they are, e.g.
 * {"minX":0,"minY":64,"minZ":0,"maxX":9,"maxY":66,"maxZ":9} inside areas.json.
 */
package diax.apsareas.area;

import net.minecraft.class_2338;

/**
 * Inclusive block bounds. Max values are block coordinates, so in world space the box runs from
 * min to max + 1 on every axis.
 */
public record AreaBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {

    /**
     * Box spanned by two corners in any order. When both corners share a y the selection is flat,
     * and maxY is raised by flatSelectionHeight: corners at y 64 with height 2 give y 64 to 66,
     * while a height of 0 keeps the one-block-thick box.
     */
    public static AreaBox of(class_2338 a, class_2338 b, int flatSelectionHeight) {
        int minY = Math.min(a.method_10264(), b.method_10264());
        int maxY = Math.max(a.method_10264(), b.method_10264());
        if (minY == maxY) {
            maxY += Math.max(0, flatSelectionHeight);
        }
        return new AreaBox(
                Math.min(a.method_10263(), b.method_10263()), minY, Math.min(a.method_10260(), b.method_10260()),
                Math.max(a.method_10263(), b.method_10263()), maxY, Math.max(a.method_10260(), b.method_10260()));
    }

    // Centers are in world space, so a box from x 10 to 19 has its center at 15.0 and a
    // one-block box at 10 has it at 10.5, the middle of that block.
    public double centerX() { return (minX + (double) maxX + 1) / 2.0; }
    public double centerY() { return (minY + (double) maxY + 1) / 2.0; }
    public double centerZ() { return (minZ + (double) maxZ + 1) / 2.0; }

    /** Whether the block lies in the box; both faces are inclusive. */
    public boolean contains(class_2338 pos) {
        int x = pos.method_10263();
        int y = pos.method_10264();
        int z = pos.method_10260();
        return x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
    }

    /** Whether the two boxes share at least one block; boxes that only touch side by side do not. */
    public boolean intersects(AreaBox other) {
        return minX <= other.maxX && other.minX <= maxX
                && minY <= other.maxY && other.minY <= maxY
                && minZ <= other.maxZ && other.minZ <= maxZ;
    }

    /** The same box shifted by the given block delta. */
    public AreaBox offset(int dx, int dy, int dz) {
        return new AreaBox(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    /** Number of blocks, as long so that huge boxes cannot overflow. */
    public long volume() {
        return ((long) maxX - minX + 1) * ((long) maxY - minY + 1) * ((long) maxZ - minZ + 1);
    }

    /**
     * Squared distance from a world-space point to the nearest point of the box, 0 inside. With x
     * 10 to 19 a point at x 22.5 is 2.5 away on that axis, since the far face is at 20.
     */
    public double distanceSquaredTo(double x, double y, double z) {
        double dx = gap(x, minX, maxX + 1.0);
        double dy = gap(y, minY, maxY + 1.0);
        double dz = gap(z, minZ, maxZ + 1.0);
        return dx * dx + dy * dy + dz * dz;
    }

    private static double gap(double value, double low, double high) {
        return value < low ? low - value : value > high ? value - high : 0.0;
    }

    /** Bounds for chat, e.g. "(0, 64, 0) -> (9, 66, 9)". */
    public String describe() {
        return "(" + minX + ", " + minY + ", " + minZ + ") -> (" + maxX + ", " + maxY + ", " + maxZ + ")";
    }
}
