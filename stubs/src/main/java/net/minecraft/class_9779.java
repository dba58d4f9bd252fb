// Stand-in for Minecraft's RenderTickCounter (intermediary class_9779): only what ApsAreas calls; not the real code.
package net.minecraft;

/** Handed to HUD callbacks; the mod reads nothing from it. */
public interface class_9779 {
}
