// Stand-in for Minecraft's NarrationMessageBuilder (intermediary class_6382): only what ApsAreas calls; not the real code.
package net.minecraft;

/** The stand-in client has no narrator, so nothing is ever built; widgets only pass it along. */
public interface class_6382 {
}
