// Stand-in for Minecraft's TitleS2CPacket (intermediary class_5904); not the real code.
package net.minecraft;

public class class_5904 implements class_2596<Object> {
    private final class_2561 title;

    public class_5904(class_2561 title) {
        this.title = title;
    }

    @Override
    public String hostChannel() {
        return "title";
    }

    @Override
    public String hostText() {
        return title.getString();
    }
}
