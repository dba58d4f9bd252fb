// Stand-in for Minecraft's BossBar (intermediary class_1259): name, colour, style and fill; not the real code.
package net.minecraft;

public abstract class class_1259 {
    private final class_2561 name;
    private final class_1260 color;
    private final class_1261 style;
    private float percent = 1.0f;

    protected class_1259(class_2561 name, class_1260 color, class_1261 style) {
        this.name = name;
        this.color = color;
        this.style = style;
    }

    public class_2561 getName() {
        return name;
    }

    public float getPercent() {
        return percent;
    }

    public void method_5408(float percent) {
        this.percent = percent;
    }

    protected String describe() {
        return name.getString() + " (" + color + ", " + style + ", " + Math.round(percent * 100) + "%)";
    }

    /** Bar colours; only the one ApsAreas names. */
    public enum class_1260 {
        field_5780
    }

    /** Bar styles; only the one ApsAreas names. */
    public enum class_1261 {
        field_5795
    }
}
