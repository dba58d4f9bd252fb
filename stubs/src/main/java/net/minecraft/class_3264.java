// Stand-in for Minecraft's ResourceType (intermediary class_3264): only the server data type ApsAreas uses; not the real code.
package net.minecraft;

public enum class_3264 {
    /** Server data packs: files under {@code data/<namespace>/}. */
    field_14190
}
