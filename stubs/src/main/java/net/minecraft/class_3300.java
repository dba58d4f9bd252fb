// Stand-in for Minecraft's ResourceManager (intermediary class_3300): finds data files across packs given by the host (folders or zip/jar files); not the real code.
package net.minecraft;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public interface class_3300 {
    /**
     * Every resource whose id path lies under {@code startingPath} (files at
     * {@code data/<namespace>/<startingPath>/...} in some pack) and whose id passes the predicate,
     * ordered by id. When several packs hold the same id the later pack wins.
     */
    Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate);

    // ---------------------------------------------------------------- host hooks

    /** Host hook: a manager over the given packs, each a folder or a zip/jar holding a {@code data/} tree. */
    static class_3300 ofPacks(List<Path> packs) {
        List<Path> roots = List.copyOf(packs);
        return (startingPath, predicate) -> {
            Map<String, class_3298> byId = new LinkedHashMap<>();
            Map<String, class_2960> ids = new LinkedHashMap<>();
            for (Path pack : roots) {
                try {
                    if (Files.isDirectory(pack)) {
                        scanFolder(pack, startingPath, predicate, byId, ids);
                    } else if (Files.isRegularFile(pack)) {
                        scanZip(pack, startingPath, predicate, byId, ids);
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException("Cannot read pack " + pack, e);
                }
            }
            Map<class_2960, class_3298> result = new TreeMap<>(Comparator.comparing(class_2960::toString));
            byId.forEach((key, resource) -> result.put(ids.get(key), resource));
            return result;
        };
    }

    /** Host hook: a manager over the folders and jars of the current classpath. */
    static class_3300 ofClasspath() {
        List<Path> packs = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator)) {
            if (!entry.isEmpty()) {
                packs.add(Path.of(entry));
            }
        }
        return ofPacks(packs);
    }

    private static void scanFolder(Path pack, String startingPath, Predicate<class_2960> predicate,
                                   Map<String, class_3298> byId, Map<String, class_2960> ids) throws IOException {
        Path data = pack.resolve("data");
        if (!Files.isDirectory(data)) {
            return;
        }
        List<Path> namespaces;
        try (Stream<Path> list = Files.list(data)) {
            namespaces = list.filter(Files::isDirectory).sorted().toList();
        }
        for (Path namespaceDir : namespaces) {
            Path start = namespaceDir.resolve(startingPath);
            if (!Files.isDirectory(start)) {
                continue;
            }
            List<Path> files;
            try (Stream<Path> walk = Files.walk(start)) {
                files = walk.filter(Files::isRegularFile).sorted().toList();
            }
            for (Path file : files) {
                String path = namespaceDir.relativize(file).toString().replace(java.io.File.separatorChar, '/');
                offer(namespaceDir.getFileName().toString(), path, () -> Files.newInputStream(file), predicate, byId, ids);
            }
        }
    }

    private static void scanZip(Path pack, String startingPath, Predicate<class_2960> predicate,
                                Map<String, class_3298> byId, Map<String, class_2960> ids) throws IOException {
        try (ZipFile zip = new ZipFile(pack.toFile())) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (entry.isDirectory() || !name.startsWith("data/")) {
                    continue;
                }
                int slash = name.indexOf('/', 5);
                if (slash < 0) {
                    continue;
                }
                String path = name.substring(slash + 1);
                if (!path.startsWith(startingPath + "/")) {
                    continue;
                }
                byte[] bytes;
                try (InputStream in = zip.getInputStream(entry)) {
                    bytes = in.readAllBytes();
                }
                offer(name.substring(5, slash), path, () -> new ByteArrayInputStream(bytes), predicate, byId, ids);
            }
        }
    }

    private static void offer(String namespace, String path, class_3298.Opener opener, Predicate<class_2960> predicate,
                              Map<String, class_3298> byId, Map<String, class_2960> ids) {
        // Files whose names are not valid identifiers are skipped, as the game does.
        class_2960 id = class_2960.method_12829(namespace + ":" + path);
        if (id == null || !predicate.test(id)) {
            return;
        }
        byId.put(id.toString(), new class_3298(opener));
        ids.put(id.toString(), id);
    }
}
