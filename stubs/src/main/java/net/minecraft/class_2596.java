// Stand-in for Minecraft's Packet (intermediary class_2596): something the server sends, described as one printed line; not the real code.
package net.minecraft;

public interface class_2596<T> {
    /** Short channel name shown in the printed line, e.g. "title"; "" for plain chat. */
    String hostChannel();

    /** The printed content of the packet. */
    String hostText();
}
