package diax.apsareas;

import example.Start;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

/**
 * Test helper: one game started the way the README's start does it, in a run folder, with its
 * printed output captured. The stand-in host keeps its state in statics, so Surefire gives each
 * test class its own JVM and a class starts one Game for all its tests.
 */
public final class Game {
    private final ByteArrayOutputStream captured = new ByteArrayOutputStream();
    private final Start start;
    public final Path dir;

    private Game(Path dir) throws Exception {
        this.dir = dir;
        PrintStream original = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                captured.write(b);
                original.write(b);
            }
        }, true, StandardCharsets.UTF_8));
        start = new Start(dir);
    }

    public static Game start(Path dir) {
        try {
            return new Game(dir);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the input lines and returns what was printed while they ran. */
    public synchronized String run(String... lines) {
        captured.reset();
        try {
            for (String line : lines) {
                start.line(line);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }

    public MinecraftServer server() {
        return start.server();
    }
}
