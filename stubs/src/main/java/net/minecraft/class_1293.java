// Stand-in for Minecraft's StatusEffectInstance (intermediary class_1293): an effect with duration and level; not the real code.
package net.minecraft;

public class class_1293 {
    private final class_6880<class_1291> type;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean showParticles;
    private final boolean showIcon;

    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient,
            boolean showParticles, boolean showIcon) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.showParticles = showParticles;
        this.showIcon = showIcon;
    }

    public class_6880<class_1291> type() {
        return type;
    }

    public int duration() {
        return duration;
    }

    public int amplifier() {
        return amplifier;
    }

    /** Host helper: counts one tick down and tells whether time is left. */
    boolean tickDown() {
        return --duration > 0;
    }

    @Override
    public String toString() {
        return type + " " + amplifier + " (" + duration + " ticks"
                + (ambient ? ", ambient" : "") + (showParticles ? "" : ", no particles") + (showIcon ? "" : ", no icon") + ")";
    }
}
