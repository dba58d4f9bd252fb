// Stand-in for Minecraft's SubtitleS2CPacket (intermediary class_5903); not the real code.
package net.minecraft;

public class class_5903 implements class_2596<Object> {
    private final class_2561 subtitle;

    public class_5903(class_2561 subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public String hostChannel() {
        return "subtitle";
    }

    @Override
    public String hostText() {
        return subtitle.getString();
    }
}
