// Stand-in for Minecraft's World (intermediary class_1937): blocks, block entities, time and weather of one dimension; not the real code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import example.host.HostContainerBlockEntity;
import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    public static final class_5321<class_1937> field_25179 = dimension("minecraft:overworld");
    public static final class_5321<class_1937> field_25180 = dimension("minecraft:the_nether");
    public static final class_5321<class_1937> field_25181 = dimension("minecraft:the_end");

    private final MinecraftServer server;
    private final class_5321<class_1937> key;
    private final int bottomY;
    private final int height;
    /** Blocks below this y default to stone (grass at groundY - 1); Integer.MIN_VALUE for an empty world. */
    private final int groundY;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    private long timeOfDay;
    private boolean raining;

    protected class_1937(MinecraftServer server, class_5321<class_1937> key, int bottomY, int height, int groundY) {
        this.server = server;
        this.key = key;
        this.bottomY = bottomY;
        this.height = height;
        this.groundY = groundY;
    }

    private static class_5321<class_1937> dimension(String id) {
        return class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(id));
    }

    public boolean method_8608() {
        return false;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public MinecraftServer method_8503() {
        return server;
    }

    public int method_31607() {
        return bottomY;
    }

    /** One above the highest block y. */
    public int method_31600() {
        return bottomY + height;
    }

    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        if (state != null) {
            return state;
        }
        int y = pos.method_10264();
        String id = y < bottomY || y >= groundY ? "minecraft:air"
                : y == groundY - 1 ? "minecraft:grass_block" : "minecraft:stone";
        return class_2248.byId(id).getDefaultState();
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    /** Host hook: sets a block; container blocks get an empty 27-slot container block entity. */
    public void hostSetBlock(class_2338 pos, class_2680 state) {
        blocks.put(pos, state);
        blockEntities.remove(pos);
        if (state.getBlock().isContainer()) {
            blockEntities.put(pos, new HostContainerBlockEntity(pos, state, 27));
        }
    }

    /** Host hook: sets a block by id, e.g. "minecraft:chest". */
    public void hostSetBlock(class_2338 pos, String blockId) {
        hostSetBlock(pos, class_2248.byId(blockId).getDefaultState());
    }

    public long method_8532() {
        return timeOfDay;
    }

    public void hostSetTimeOfDay(long timeOfDay) {
        this.timeOfDay = timeOfDay;
    }

    public boolean method_8419() {
        return raining;
    }

    public void hostSetRaining(boolean raining) {
        this.raining = raining;
    }

    /** 0 to 7, advancing once per 24000 ticks of time of day. */
    public int method_30273() {
        return (int) (timeOfDay / 24000L % 8L + 8L) % 8;
    }
}
