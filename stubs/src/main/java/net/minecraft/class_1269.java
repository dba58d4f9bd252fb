// Stand-in for Minecraft's ActionResult (intermediary class_1269): only the results ApsAreas returns; not the real code.
package net.minecraft;

public enum class_1269 {
    /** Success. */
    field_5812,
    /** Pass: let normal handling go on. */
    field_5811,
    /** Fail. */
    field_5814
}
