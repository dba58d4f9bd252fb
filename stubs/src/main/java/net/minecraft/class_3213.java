// Stand-in for Minecraft's ServerBossBar (intermediary class_3213): a boss bar shown to a set of players; not the real code.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class class_3213 extends class_1259 {
    private final Set<class_3222> players = new LinkedHashSet<>();

    public class_3213(class_2561 name, class_1260 color, class_1261 style) {
        super(name, color, style);
    }

    public void method_14088(class_3222 player) {
        if (players.add(player)) {
            player.hostSend("bossbar", "show " + describe());
        }
    }

    public void method_14094() {
        List<class_3222> shown = new ArrayList<>(players);
        players.clear();
        for (class_3222 player : shown) {
            player.hostSend("bossbar", "remove " + getName().getString());
        }
    }

    public Set<class_3222> getPlayers() {
        return Set.copyOf(players);
    }
}
