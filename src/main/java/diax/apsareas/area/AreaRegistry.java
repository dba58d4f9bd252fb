/*
 * Holds the areas the mod knows about: local areas loaded from and saved through AreaStorage, plus
 * a separate pack-provided set, both keyed by lower-cased id. Mutating calls change the maps and
 * set a dirty flag. The next query rebuilds a merged list, where a local area hides a pack area
 * with the same id, along with per-dimension spatial lookups. Position queries scan only the areas
 * indexed under the position's chunk column plus the per-dimension list of very wide areas, then
 * confirm each candidate with the area's own containment test.
 */
package diax.apsareas.area;

import diax.apsareas.ApsAreasMod;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_5321;

public final class AreaRegistry {

    /** Areas spanning more than this many chunk columns go in the linear scan list. */
    private static final int WIDE_CHUNK_SPAN = 2048;

    private final AreaStorage storage;
    /**
     * Local areas only; this map is what save() writes, so pack areas are never persisted here.
     */
    private final Map<String, Area> areas = new LinkedHashMap<>();
    /** Pack-provided areas, kept separate from local areas. */
    private final Map<String, Area> packAreas = new LinkedHashMap<>();

    // Derived collections, rebuilt from areas + packAreas whenever they change.
    private List<Area> combined = new ArrayList<>();
    /**
     * Dimension string, then long chunk key, then areas whose box overlaps that chunk column.
     */
    private final Map<String, Map<Long, List<Area>>> index = new HashMap<>();
    /**
     * Areas too wide to index chunk by chunk, per dimension; these are tested against every query
     * in their dimension.
     */
    private final Map<String, List<Area>> wide = new HashMap<>();
    /**
     * Starts true so the first query builds the indexes.
     */
    private boolean dirty = true;

    public AreaRegistry(Path directory) {
        this.storage = new AreaStorage(directory);
    }

    public AreaStorage storage() {
        return storage;
    }

    public void setDirectory(Path directory) {
        storage.setDirectory(directory);
    }

    /**
     * Only local areas are replaced; the pack set is kept as it was.
     */
    public void load() {
        areas.clear();
        for (Area a : storage.load()) {
            String key = key(a.getId());
            // Ids are compared without regard to case, so "Spawn" and "spawn" in storage count as
            // one id and only the first one loaded is kept.
            if (areas.containsKey(key)) {
                ApsAreasMod.LOGGER.warn("Duplicate area id '{}' ignored", a.getId());
                continue;
            }
            areas.put(key, a);
        }
        dirty = true;
    }

    /** Replaces the pack-provided area set. Never touches local areas. */
    public void setPackAreas(List<Area> loaded) {
        // Every area passed in is marked as pack-provided before storage, so the flag follows the
        // object.
        packAreas.clear();
        for (Area a : loaded) {
            a.setPackProvided(true);
            packAreas.put(key(a.getId()), a);
        }
        dirty = true;
    }

    public void save() {
        storage.save(areas.values());
        // Marks the indexes stale because add, remove and rename all route through save after
        // changing the local map.
        dirty = true;
    }

    /** Marks the derived indexes stale (call after mutating an area in place). */
    public void touch() {
        dirty = true;
    }

    /** True when the area storage changed externally and a hot-reload should run. */
    public boolean hotReloadNeeded() {
        return storage.changedExternally();
    }

    public Area get(String id) {
        if (id == null) return null;
        Area local = areas.get(key(id));
        // A local area shadows a pack area with the same id, matching the merge rule in
        // rebuildIfDirty.
        return local != null ? local : packAreas.get(key(id));
    }

    public boolean add(Area area) {
        String key = key(area.getId());
        // Rejects an id already used by either set, case-insensitively, so a new local area can
        // never shadow a pack area.
        if (areas.containsKey(key) || packAreas.containsKey(key)) return false;
        areas.put(key, area);
        save();
        return true;
    }

    public boolean remove(String id) {
        // Only local areas can be removed, so an id that names only a pack area returns false.
        boolean removed = areas.remove(key(id)) != null;
        if (removed) save();
        return removed;
    }

    public boolean rename(String oldId, String newId) {
        // Like add, refuses a new id already used by another local or pack area; a change of case
        // alone keeps the same key and passes.
        if (!key(oldId).equals(key(newId)) && get(newId) != null) return false;
        Area area = areas.remove(key(oldId));
        if (area == null) return false;
        // The id is written straight onto the area, and the map entry is re-keyed under the new
        // lower-cased id.
        area.id = newId;
        areas.put(key(newId), area);
        save();
        return true;
    }

    public Collection<Area> all() {
        rebuildIfDirty();
        // Read-only view of the list built by the last rebuild.
        return Collections.unmodifiableList(combined);
    }

    public List<String> ids() {
        List<String> out = new ArrayList<>();
        for (Area a : all()) out.add(a.getId());
        return out;
    }

    public int size() {
        // Counts both maps directly, so a pack area shadowed by a local one is counted here even
        // though all() leaves it out.
        return areas.size() + packAreas.size();
    }

    public boolean isEmpty() {
        return areas.isEmpty() && packAreas.isEmpty();
    }

    public List<Area> at(class_5321<class_1937> dimension, class_2338 pos) {
        rebuildIfDirty();
        // The dimension key's string form must equal the string an area returns from getDimension
        // for the lookups below to find it.
        String dim = dimension.method_29177().toString();
        List<Area> result = new ArrayList<>();

        Map<Long, List<Area>> byChunk = index.get(dim);
        if (byChunk != null) {
            // Shifting right by 4 maps block coordinates to chunk coordinates with floor rounding,
            // so -1 falls in chunk -1. This matches the keys built in rebuildIfDirty.
            List<Area> bucket = byChunk.get(class_1923.method_8331(pos.method_10263() >> 4, pos.method_10260() >> 4));
            if (bucket != null) {
                for (Area a : bucket) {
                    // A chunk bucket holds every area touching that column, so containment must
                    // still be checked exactly.
                    if (a.isInside(pos, dimension)) result.add(a);
                }
            }
        }
        // An area is filed either in the chunk index or in the wide list, never both, so it cannot
        // be added to the result twice.
        List<Area> big = wide.get(dim);
        if (big != null) {
            for (Area a : big) {
                if (a.isInside(pos, dimension)) result.add(a);
            }
        }
        return result;
    }

    /** The highest-priority enabled area at the position, if any. */
    public Area topAt(class_5321<class_1937> dimension, class_2338 pos) {
        Area best = null;
        for (Area a : at(dimension, pos)) {
            // The comparison is strict, so on equal priority the area met first wins:
            // chunk-indexed areas before wide ones, and within those, combined order.
            if (a.isEnabled() && (best == null || a.getPriority() > best.getPriority())) best = a;
        }
        return best;
    }

    /** Rebuilds the derived index only when areas/packAreas changed since the last query. */
    private void rebuildIfDirty() {
        if (!dirty) return;
        // The flag is cleared before rebuilding.
        dirty = false;

        combined = new ArrayList<>(areas.values());
        for (Area p : packAreas.values()) {
            // Local areas come first in the combined list, then unshadowed pack areas, which gives
            // the ordering that topAt relies on for tie-breaking.
            if (!areas.containsKey(key(p.getId()))) combined.add(p); // local wins over pack
        }

        index.clear();
        wide.clear();
        for (Area area : combined) {
            String dim = area.getDimension();
            AreaBox b = area.getBox();
            // Arithmetic shift keeps negative coordinates correct: a box from x -20 to 5 spans
            // chunks -2 to 0.
            int minCx = b.minX() >> 4;
            int maxCx = b.maxX() >> 4;
            int minCz = b.minZ() >> 4;
            int maxCz = b.maxZ() >> 4;
            // Computed in long so that huge boxes cannot overflow. For example, a box from 0 to
            // 1000 on both axes covers chunks 0 to 62, giving 63 × 63 = 3969 columns, which
            // exceeds 2048 and sends it to the wide list.
            long columns = (long) (maxCx - minCx + 1) * (maxCz - minCz + 1);
            if (columns > WIDE_CHUNK_SPAN) {
                wide.computeIfAbsent(dim, k -> new ArrayList<>()).add(area);
                continue;
            }
            Map<Long, List<Area>> chunks = index.computeIfAbsent(dim, k -> new HashMap<>());
            for (int cx = minCx; cx <= maxCx; cx++) {
                for (int cz = minCz; cz <= maxCz; cz++) {
                    chunks.computeIfAbsent(class_1923.method_8331(cx, cz), k -> new ArrayList<>()).add(area);
                }
            }
        }
    }

    /**
     * The single normalisation used for every map key; a null id throws here.
     */
    private static String key(String id) {
        return id.toLowerCase(Locale.ROOT);
    }
}
