// Stand-in for Minecraft's Block (intermediary class_2248): a named block kind with host-side traits; not the real code.
package net.minecraft;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class class_2248 {
    private static final Set<String> CONTAINERS = Set.of("chest", "trapped_chest", "barrel", "furnace",
            "blast_furnace", "smoker", "hopper", "dispenser", "dropper", "shulker_box", "brewing_stand");
    private static final Set<String> FLUIDS = Set.of("water", "lava");
    private static final Set<String> NO_COLLISION = Set.of("air", "cave_air", "void_air", "water", "lava",
            "torch", "lever", "tripwire_hook", "short_grass", "tall_grass", "fern", "dandelion", "poppy",
            "rail", "redstone_wire", "oak_sign", "snow", "vine", "ladder");
    private static final Map<String, class_2248> BY_ID = new ConcurrentHashMap<>();

    private final String id;
    private final boolean solid;
    private final boolean fluid;
    private final boolean container;
    private final class_2680 defaultState;

    private class_2248(String id) {
        String path = id.substring(id.indexOf(':') + 1);
        this.id = id;
        this.solid = !NO_COLLISION.contains(path);
        this.fluid = FLUIDS.contains(path);
        this.container = CONTAINERS.contains(path);
        this.defaultState = new class_2680(this);
    }

    /** Host helper: the block with this id ("stone" means "minecraft:stone"); any id names a block. */
    public static class_2248 byId(String id) {
        String full = id.contains(":") ? id : "minecraft:" + id;
        // Any id not seen before makes a new block here, while Minecraft's block registry is fixed
        // and gives air for an unknown id.
        return BY_ID.computeIfAbsent(full, class_2248::new);
    }

    public class_2680 getDefaultState() {
        return defaultState;
    }

    public String id() {
        return id;
    }

    public boolean isSolid() {
        return solid;
    }

    public boolean isFluid() {
        return fluid;
    }

    public boolean isContainer() {
        return container;
    }

    public boolean isAir() {
        return id.endsWith(":air") || id.endsWith("_air");
    }

    @Override
    public String toString() {
        return id;
    }
}
