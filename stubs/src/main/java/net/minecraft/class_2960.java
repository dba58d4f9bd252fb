// Stand-in for Minecraft's Identifier (intermediary class_2960): a validated namespace:path pair, "minecraft" when no namespace is given; not the real code.
package net.minecraft;

/**
 * Builds and parses namespace:path identifiers, checking every character, and gives null or throws
 * on invalid input.
 */
public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** The identifier namespace:path; throws IllegalArgumentException when either part has invalid characters. */
    public static class_2960 method_60655(String namespace, String path) {
        class_2960 id = ofValid(namespace, path);
        if (id == null) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        }
        return id;
    }

    /** Parses "namespace:path" or "path"; throws IllegalArgumentException when invalid. */
    public static class_2960 method_60654(String id) {
        class_2960 parsed = method_12829(id);
        if (parsed == null) {
            throw new IllegalArgumentException("Invalid identifier: " + id);
        }
        return parsed;
    }

    /** Parses "namespace:path" or "path"; null when invalid. */
    public static class_2960 method_12829(String id) {
        if (id == null) {
            return null;
        }
        int colon = id.indexOf(':');
        return colon < 0 ? ofValid("minecraft", id) : ofValid(id.substring(0, colon), id.substring(colon + 1));
    }

    private static class_2960 ofValid(String namespace, String path) {
        // In this stub an empty namespace gives null, so ":stone" fails to parse. In Minecraft an
        // empty namespace before the colon falls back to minecraft, so ":stone" reads as
        // minecraft:stone.
        if (namespace == null || path == null || namespace.isEmpty()) {
            return null;
        }
        for (int i = 0; i < namespace.length(); i++) {
            char c = namespace.charAt(i);
            if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-')) {
                return null;
            }
        }
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-' || c == '/')) {
                return null;
            }
        }
        return new class_2960(namespace, path);
    }

    public String method_12832() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
