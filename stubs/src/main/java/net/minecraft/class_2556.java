// Stand-in for Minecraft's MessageType (intermediary class_2556): only the parameters record passed with chat events; not the real code.
package net.minecraft;

public final class class_2556 {
    private class_2556() {
    }

    /** The sender's display name for a chat message. */
    public record class_7602(class_2561 name) {
    }
}
