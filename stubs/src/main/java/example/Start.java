// The start: a small driver that plays the host's part for ApsAreas on the stand-ins in stubs/ (not Minecraft's launcher).
package example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import example.host.StandInLuckPerms;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1588;
import net.minecraft.class_1713;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_339;
import net.minecraft.server.MinecraftServer;

/**
 * Loads the entrypoints named in fabric.mod.json, starts the stand-in server in the run folder
 * given as the first argument (default "run"), then reads input lines; see README.md.
 */
public final class Start {
    private final MinecraftServer server;
    private final Path runDir;
    /** The player whose input the lines are, or null for the console. */
    private class_3222 current;

    public Start(Path runDir) throws IOException, ReflectiveOperationException {
        this.runDir = runDir;
        Files.createDirectories(runDir);
        FabricLoader.setup(runDir);
        FabricLoader.markLoaded("fabric-permissions-api-v0");
        FabricLoader.markLoaded("luckperms");
        StandInLuckPerms.install();
        JsonObject entrypoints;
        try (InputStream in = Start.class.getResourceAsStream("/fabric.mod.json")) {
            entrypoints = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("entrypoints");
        }
        // Only main and client entrypoints are run, both in one process, and server entrypoints
        // never are; Fabric runs client entrypoints only on a client and server entrypoints only
        // on a dedicated server.
        for (String name : entrypointClasses(entrypoints, "main")) {
            ((ModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitialize();
        }
        for (String name : entrypointClasses(entrypoints, "client")) {
            ((ClientModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
        server = new MinecraftServer(runDir);
        reloadDataPacks();
        server.hostStart();
    }

    private static List<String> entrypointClasses(JsonObject entrypoints, String kind) {
        List<String> names = new ArrayList<>();
        if (entrypoints != null && entrypoints.has(kind)) {
            for (JsonElement entry : entrypoints.getAsJsonArray(kind)) {
                // For an object entry only its value is used and any adapter field is ignored, and
                // the value is loaded as a plain class name, whereas Fabric's default adapter also
                // accepts Class::member references.
                names.add(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
            }
        }
        return names;
    }

    /** Fires the server data reload listeners over the packs in world/datapacks. */
    private void reloadDataPacks() throws IOException {
        Path packs = runDir.resolve("world").resolve("datapacks");
        List<Path> found = new ArrayList<>();
        if (Files.isDirectory(packs)) {
            try (Stream<Path> list = Files.list(packs)) {
                list.sorted().forEach(found::add);
            }
        }
        ResourceManagerHelper.get(class_3264.field_14190).reload(class_3300.ofPacks(found));
    }

    public MinecraftServer server() {
        return server;
    }

    /** Runs every line of the reader until "stop" or its end; the server is stopped either way. */
    public void run(Reader input) throws IOException {
        BufferedReader reader = new BufferedReader(input);
        String line;
        while ((line = reader.readLine()) != null && line(line)) {
        }
        server.hostStop();
    }

    /** Runs one input line, printing it first; false once the line is "stop". */
    public boolean line(String line) throws IOException {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) {
            return true;
        }
        System.out.println("> " + line);
        if (line.equals("stop")) {
            return false;
        }
        try {
            handle(line);
        } catch (RuntimeException e) {
            System.out.println("[start] " + e.getMessage());
        }
        return true;
    }

    private void handle(String line) throws IOException {
        if (line.startsWith("/")) {
            if (current == null) {
                server.hostRun(line.substring(1));
            } else {
                current.hostCommand(line.substring(1));
            }
            return;
        }
        String[] a = line.split(" ");
        class_310 client = class_310.method_1551();
        switch (a[0]) {
            case "join" -> current = server.hostJoin(a[1], a.length > 2 && a[2].equals("client"));
            case "leave" -> {
                server.hostLeave(player(a.length > 1 ? a[1] : null));
                current = null;
            }
            case "as" -> current = a[1].equals("console") ? null : player(a[1]);
            case "op" -> server.hostSetOpLevel(a[1], Integer.parseInt(a[2]));
            case "move" -> {
                if (a.length > 4) {
                    player(null).hostMove(a[4].contains(":") ? a[4] : "minecraft:" + a[4], num(a[1]), num(a[2]), num(a[3]));
                } else {
                    player(null).hostMove(num(a[1]), num(a[2]), num(a[3]));
                }
            }
            case "hold" -> player(null).hostHold(a[1]);
            case "slot" -> player(null).hostSelectSlot(Integer.parseInt(a[1]));
            case "left" -> System.out.println("[start] " + player(null).hostLeftClickBlock(pos(a, 1), class_2350.field_11036));
            case "right" -> System.out.println("[start] " + player(null).hostRightClickBlock(pos(a, 1), class_2350.field_11036));
            case "break" -> System.out.println("[start] broken: " + player(null).hostBreakBlock(pos(a, 1)));
            case "place" -> System.out.println("[start] " + player(null).hostPlaceBlock(a[1], pos(a, 2), class_2350.field_11036));
            case "use" -> System.out.println("[start] " + player(null).hostUseItem().getResult());
            case "block" -> world().hostSetBlock(pos(a, 2), a[1].contains(":") ? a[1] : "minecraft:" + a[1]);
            case "spawn" -> System.out.println("[start] spawned " + world().hostSpawn(new class_1588(world(), a[1]), num(a[2]), num(a[3]), num(a[4])));
            case "attack" -> System.out.println("[start] hit: " + player(null).hostAttack(target(a[1]), a.length > 2 ? (float) num(a[2]) : 1f));
            case "say" -> player(null).hostChat(line.substring(4));
            case "click" -> player(null).hostClickSlot(Integer.parseInt(a[1]), 0, class_1713.field_7790);
            case "close" -> player(null).hostCloseScreen();
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) {
                    server.hostTick(1);
                    client.tick();
                }
            }
            case "datapacks" -> reloadDataPacks();
            case "gui" -> gui(client, a, line);
            default -> System.out.println("[start] unknown input: " + a[0]);
        }
    }

    /** Input for the client's open screen. */
    private void gui(class_310 client, String[] a, String line) throws IOException {
        String arg = line.length() > a[0].length() + a[1].length() + 2 ? line.substring(a[0].length() + a[1].length() + 2) : "";
        boolean taken = switch (a[1]) {
            case "click" -> client.click(Integer.parseInt(a[2]), Integer.parseInt(a[3]));
            case "button" -> client.clickWidget(arg);
            case "type" -> client.type(arg);
            case "key" -> client.pressKey(switch (arg) {
                case "enter" -> class_310.KEY_ENTER;
                case "escape" -> class_310.KEY_ESCAPE;
                default -> class_310.KEY_BACKSPACE;
            });
            case "shot" -> {
                client.saveScreenshot(Path.of(arg));
                yield true;
            }
            default -> {
                if (client.field_1755 != null) {
                    for (class_339 widget : client.field_1755.method_25396()) {
                        System.out.println("[client] " + widget.method_25369().getString() + (widget.field_22763 ? "" : " (inactive)"));
                    }
                }
                yield client.field_1755 != null;
            }
        };
        System.out.println("[client] " + (taken ? "ok" : "not taken") + ", screen: "
                + (client.field_1755 == null ? "none" : client.field_1755.getClass().getSimpleName()));
    }

    private class_3222 player(String name) {
        class_3222 player = name == null ? current : server.hostPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name == null ? "No current player; use join or as" : "No player " + name);
        }
        return player;
    }

    private class_3218 world() {
        return player(null).method_51469();
    }

    private class_1309 target(String name) {
        class_3222 player = server.hostPlayer(name);
        if (player != null) {
            return player;
        }
        for (class_1297 entity : world().hostEntities()) {
            if (entity instanceof class_1588 mob && mob.getTypeId().toLowerCase(Locale.ROOT).endsWith(name.toLowerCase(Locale.ROOT))) {
                return mob;
            }
        }
        throw new IllegalArgumentException("Nothing named " + name);
    }

    private static double num(String text) {
        return Double.parseDouble(text);
    }

    private static class_2338 pos(String[] a, int from) {
        return new class_2338((int) Math.floor(num(a[from])), (int) Math.floor(num(a[from + 1])), (int) Math.floor(num(a[from + 2])));
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(System.out, true, StandardCharsets.UTF_8));
        new Start(Path.of(args.length > 0 ? args[0] : "run")).run(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    }
}
