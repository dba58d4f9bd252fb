// Stand-in for Minecraft's MutableText (intermediary class_5250): content, style and appended siblings; translations come from assets/<ns>/lang/en_us.json on the classpath; not the real code.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class class_5250 implements class_2561 {
    private final Supplier<String> content;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(Supplier<String> content) {
        this.content = content;
    }

    static Supplier<String> literal(String text) {
        String value = text == null ? "null" : text;
        return () -> value;
    }

    static Supplier<String> translatable(String key, Object[] args) {
        // Lookup happens on each getString call and only ever reads en_us, whereas the game client
        // translates through its selected language.
        return () -> format(Lang.MAP.getOrDefault(key, key), args);
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        this.style = styleUpdater.apply(style);
        return this;
    }

    public class_5250 method_27692(class_124 formatting) {
        this.style = style.method_27706(formatting);
        return this;
    }

    public class_5250 method_27695(class_124... formattings) {
        for (class_124 formatting : formattings) {
            this.style = style.method_27706(formatting);
        }
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(content.get());
        for (class_2561 sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }

    /** Fills %s (next argument), %N$s (argument N) and %% in a translation; text arguments are rendered plain. */
    private static String format(String pattern, Object[] args) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            char d = pattern.charAt(i + 1);
            if (d == '%') {
                out.append('%');
                i++;
            } else if (d == 's') {
                out.append(argument(args, next++));
                i++;
            } else {
                int j = i + 1;
                while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) {
                    j++;
                }
                if (j > i + 1 && pattern.startsWith("$s", j)) {
                    out.append(argument(args, Integer.parseInt(pattern.substring(i + 1, j)) - 1));
                    i = j + 1;
                } else {
                    out.append(c);
                }
            }
        }
        return out.toString();
    }

    private static String argument(Object[] args, int index) {
        if (index < 0 || index >= args.length) {
            return "";
        }
        Object arg = args[index];
        return arg instanceof class_2561 text ? text.getString() : String.valueOf(arg);
    }

    /** en_us translations of every namespace, read once from the folders and jars of the classpath. */
    private static final class Lang {
        /**
         * Keys come from every en_us.json in the classpath's folders and jars, not from the game's
         * resource packs; when two files share a key, the one read last wins, since each read
         * overwrites the map entry.
         */
        static final Map<String, String> MAP = load();

        private static Map<String, String> load() {
            Map<String, String> map = new HashMap<>();
            // Under exec:java the start runs inside Maven's JVM, whose java.class.path is Maven's own:
            // the project's entries then come from the context class loader.
            java.util.Set<String> paths = new java.util.LinkedHashSet<>(List.of(System.getProperty("java.class.path", "").split(File.pathSeparator)));
            if (Thread.currentThread().getContextClassLoader() instanceof java.net.URLClassLoader loader) {
                for (java.net.URL url : loader.getURLs()) {
                    try {
                        paths.add(Path.of(url.toURI()).toString());
                    } catch (java.net.URISyntaxException | RuntimeException ignored) {
                    }
                }
            }
            for (String entry : paths) {
                if (entry.isEmpty()) {
                    continue;
                }
                Path root = Path.of(entry);
                try {
                    if (Files.isDirectory(root.resolve("assets"))) {
                        try (Stream<Path> namespaces = Files.list(root.resolve("assets"))) {
                            for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).sorted().toList()) {
                                if (Files.isRegularFile(file)) {
                                    try (InputStream in = Files.newInputStream(file)) {
                                        read(in, map);
                                    }
                                }
                            }
                        }
                    } else if (Files.isRegularFile(root) && entry.endsWith(".jar")) {
                        try (ZipFile zip = new ZipFile(root.toFile())) {
                            Enumeration<? extends ZipEntry> entries = zip.entries();
                            while (entries.hasMoreElements()) {
                                ZipEntry zipEntry = entries.nextElement();
                                if (zipEntry.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                                    try (InputStream in = zip.getInputStream(zipEntry)) {
                                        read(in, map);
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    System.err.println("[lang] cannot read translations from " + entry + ": " + e);
                }
            }
            return map;
        }

        private static void read(InputStream in, Map<String, String> map) {
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    map.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
    }
}
