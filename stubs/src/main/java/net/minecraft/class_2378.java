// Stand-in for Minecraft's Registry (intermediary class_2378): an in-memory id-to-value map, optionally with a default; not the real code.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2378<T> {
    private final Map<class_2960, class_6880<T>> entries = new LinkedHashMap<>();
    private final class_2960 defaultId;

    /** defaultId names the value returned for unknown ids, or null for none. */
    public class_2378(class_2960 defaultId) {
        this.defaultId = defaultId;
    }

    /** Host helper: adds a value under an id and returns it. */
    public <V extends T> V register(class_2960 id, V value) {
        if (entries.containsKey(id)) {
            throw new IllegalStateException("Duplicate registry id " + id);
        }
        entries.put(id, new class_6880<>(id, value));
        return value;
    }

    /** The value for an id; an unknown id gives the default value, or null without one. */
    public T method_10223(class_2960 id) {
        class_6880<T> entry = id == null ? null : entries.get(id);
        if (entry == null && defaultId != null) {
            entry = entries.get(defaultId);
        }
        return entry == null ? null : entry.value();
    }

    public boolean method_10250(class_2960 id) {
        return entries.containsKey(id);
    }

    public Optional<class_6880<T>> method_55841(class_2960 id) {
        return Optional.ofNullable(entries.get(id));
    }

}
