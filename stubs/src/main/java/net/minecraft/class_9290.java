// Stand-in for Minecraft's LoreComponent (intermediary class_9290): the lore lines of a stack; not the real code.
package net.minecraft;

import java.util.List;

public final class class_9290 {
    private final List<class_2561> lines;

    public class_9290(List<class_2561> lines) {
        this.lines = List.copyOf(lines);
    }

    public List<class_2561> lines() {
        return lines;
    }

    @Override
    public String toString() {
        return lines.stream().map(class_2561::getString).toList().toString();
    }
}
