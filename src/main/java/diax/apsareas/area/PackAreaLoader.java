/*
 * Collects areas from datapack JSON files on each server resource reload and passes the combined
 * list to the area manager through setPackAreas. It reuses AreaStorage.parseJson, so pack files
 * share the store's document format and entry validation.
 */
package diax.apsareas.area;

import diax.apsareas.ApsAreasMod;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

/**
 * Loads datapack-provided areas from {@code data/<namespace>/apsareas/*.json} as a server reload
 * listener, in the same JSON format as the area store. Pack areas never mix into the manual store.
 */
public final class PackAreaLoader implements SimpleSynchronousResourceReloadListener {

    public static void register() {
        ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(new PackAreaLoader());
    }

    @Override
    public class_2960 getFabricId() {
        // Identifier apsareas:areas, under which Fabric registers this listener.
        return class_2960.method_60655("apsareas", "areas");
    }

    @Override
    public void method_14491(class_3300 manager) {
        List<Area> loaded = new ArrayList<>();
        // With pack loading disabled, the empty list still reaches setPackAreas at the end.
        if (ApsAreasMod.config().storage.loadPackAreas) {
            // Resources found under the "apsareas" prefix whose id path ends in .json are read,
            // across all namespaces.
            Map<class_2960, class_3298> found = manager.method_14488("apsareas",
                    id -> id.method_12832().endsWith(".json"));
            for (Map.Entry<class_2960, class_3298> entry : found.entrySet()) {
                try (BufferedReader reader = entry.getValue().method_43039()) {
                    // The whole file is joined back with newlines before parsing.
                    String json = reader.lines().collect(Collectors.joining("\n"));
                    List<Area> parsed = ApsAreasMod.areas().storage().parseJson(json);
                    // A file that fails to parse is skipped with a warning, and the other files
                    // still load.
                    if (parsed == null) {
                        ApsAreasMod.LOGGER.warn("Invalid area file in pack: {}", entry.getKey());
                        continue;
                    }
                    // Areas from all files are appended as they come, with no merging of repeated
                    // ids.
                    loaded.addAll(parsed);
                } catch (IOException e) {
                    ApsAreasMod.LOGGER.error("Failed to read pack area file {}", entry.getKey(), e);
                }
            }
        }
        ApsAreasMod.areas().setPackAreas(loaded);
        ApsAreasMod.LOGGER.info("Loaded {} pack-provided areas", loaded.size());
    }
}
