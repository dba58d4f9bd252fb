// Stand-in for Minecraft's GameOptions (intermediary class_315): only what ApsAreas calls; not the real code.
package net.minecraft;

public class class_315 {
    /** hudHidden: set while the HUD is switched off; the client then skips HUD rendering. */
    public boolean field_1842;
}
