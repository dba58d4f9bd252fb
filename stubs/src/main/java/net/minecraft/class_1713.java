// Stand-in for Minecraft's SlotActionType (intermediary class_1713): kinds of slot clicks; not the real code.
package net.minecraft;

public enum class_1713 {
    /** Plain click. */
    field_7790,
    /** Shift click. */
    field_7794,
    /** Number-key swap. */
    field_7791,
    /** Middle-click clone. */
    field_7796,
    /** Drop key. */
    field_7795,
    /** Drag. */
    field_7789,
    /** Double click. */
    field_7793
}
