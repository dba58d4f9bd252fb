/*
 * Checks that entering an area with webhook set posts to the configured URL exactly once, and that
 * a blank URL posts nothing. A local HttpServer on a free port queues each request body, and the
 * config is written with that port before the game starts. The second half blanks the URL in the
 * file and reloads so the same walk-in can be checked again.
 */
package diax.apsareas;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Issue 4: a player walking into a webhook area is posted to the configured url. */
class WebhookJobTest {

    @TempDir
    static Path dir;

    @Test
    void enteringAWebhookAreaPostsOnceAndABlankUrlPostsNothing() throws Exception {
        // The handler runs on the server's own threads, so the bodies are passed over through a
        // blocking queue.
        BlockingQueue<String> posts = new LinkedBlockingQueue<>();
        // Port 0 lets the system choose a free port, which is read back from getAddress when the
        // URL is built.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/hook", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                posts.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A length of -1 sends the 204 reply with no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        http.start();
        try {
            Path config = dir.resolve("config/apsareas/config.json");
            Files.createDirectories(config.getParent());
            Files.writeString(config, "{\"webhook\": {\"url\": \"http://127.0.0.1:"
                    + http.getAddress().getPort() + "/hook\"}}");
            Game game = Game.start(dir);
            // Bob joins at 50 64 50, outside spawn, so the move to 5 64 5 is a real entry.
            String out = game.run("join Alice", "op Alice 4", "/apsareas wand", "move 50 64 50", "left 0 63 0",
                    "right 10 70 10", "/apsareas create spawn", "/apsareas prop spawn set webhook true",
                    "/apsareas prop spawn set enterMessage Welcome {player}", "join Bob", "move 50 64 50",
                    "tick 5", "move 5 64 5", "tick 5");
            assertTrue(out.contains("[to Bob] Welcome Bob"), out);
            // The wait of up to five seconds allows for the post arriving after run returns.
            String post = posts.poll(5, TimeUnit.SECONDS);
            assertNotNull(post, "no post reached the server");
            assertTrue(post.contains("Bob entered **spawn**"), post);
            assertNull(posts.poll(300, TimeUnit.MILLISECONDS), "exactly one post expected");

            // Only the url value is blanked, and the reload reads it again from the file.
            Files.writeString(config, Files.readString(config).replaceAll("\"url\": \"[^\"]*\"", "\"url\": \"\""));
            game.run("as Alice", "/apsareas reload", "as Bob", "move 50 64 50", "tick 5", "move 5 64 5", "tick 5");
            assertNull(posts.poll(500, TimeUnit.MILLISECONDS), "a blank url posts nothing");
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            http.stop(0);
        }
    }
}
