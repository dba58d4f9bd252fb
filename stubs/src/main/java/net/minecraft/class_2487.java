// Stand-in for Minecraft's NbtCompound (intermediary class_2487): named string values with NBT type ids; not the real code.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2487 {
    /** NBT type id of a string entry. */
    private static final int STRING = 8;

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    /** The string under key, or "" when absent or not a string. */
    public String method_10558(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    /** Whether key holds an entry of the given NBT type id (8 = string). */
    public boolean method_10573(String key, int type) {
        Object value = values.get(key);
        return value != null && typeOf(value) == type;
    }

    public class_2487 copy() {
        class_2487 copy = new class_2487();
        copy.values.putAll(values);
        return copy;
    }

    private static int typeOf(Object value) {
        return value instanceof String ? STRING : 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(e.getKey()).append(":\"").append(e.getValue()).append('"');
        }
        return sb.append('}').toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 other && other.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
