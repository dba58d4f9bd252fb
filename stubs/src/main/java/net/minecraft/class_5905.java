// Stand-in for Minecraft's TitleFadeS2CPacket (intermediary class_5905); not the real code.
package net.minecraft;

public class class_5905 implements class_2596<Object> {
    private final int fadeIn;
    private final int stay;
    private final int fadeOut;

    public class_5905(int fadeIn, int stay, int fadeOut) {
        this.fadeIn = fadeIn;
        this.stay = stay;
        this.fadeOut = fadeOut;
    }

    /**
     * A host-only method with no counterpart in the game's packet.
     */
    @Override
    public String hostChannel() {
        return "title times";
    }

    @Override
    public String hostText() {
        return "fade in " + fadeIn + ", stay " + stay + ", fade out " + fadeOut;
    }
}
