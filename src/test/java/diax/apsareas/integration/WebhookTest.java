/*
 * Tests Webhook.send against a local HttpServer that records the method, Content-Type and body of
 * each request. Before each test, reflection puts a new ConfigManager over temp dir into
 * ApsAreasMod, so ApsAreasMod.config() returns default settings. The tests then set config.webhook
 * fields directly before calling send.
 */
package diax.apsareas.integration;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import diax.apsareas.ApsAreasMod;
import diax.apsareas.config.ApsConfig;
import diax.apsareas.config.ConfigManager;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WebhookTest {

    @TempDir
    Path dir;

    private HttpServer server;
    /**
     * The server's handler threads add to this queue while the test thread polls it.
     */
    private final BlockingQueue<String> posts = new LinkedBlockingQueue<>();
    private ApsConfig config;

    @BeforeEach
    void setUp() throws Exception {
        // The mod normally builds its ConfigManager in onInitialize; here a fresh one with default
        // settings is put in place.
        Field field = ApsAreasMod.class.getDeclaredField("configManager");
        field.setAccessible(true);
        field.set(null, new ConfigManager(dir));
        // The tests change this object's webhook fields and expect send to use the values it holds
        // at the time of the call.
        config = ApsAreasMod.config();

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hook", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                posts.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                        + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }

    @AfterEach
    void tearDown() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/hook";
    }

    @Test
    void postsUsernameAndContentAsJson() throws Exception {
        config.webhook.url = url();
        config.webhook.username = "Area Bot";
        // Quotes and asterisks in the text check that the content arrives correctly escaped in the
        // JSON body.
        Webhook.send("Steve entered **\"spawn\"**");

        String post = posts.poll(5, TimeUnit.SECONDS);
        assertNotNull(post, "no request reached the server");
        String prefix = "POST application/json ";
        // The method must be POST and the Content-Type exactly application/json.
        assertEquals(prefix, post.substring(0, prefix.length()));
        JsonObject body = JsonParser.parseString(post.substring(prefix.length())).getAsJsonObject();
        assertEquals("Area Bot", body.get("username").getAsString());
        assertEquals("Steve entered **\"spawn\"**", body.get("content").getAsString());
        assertNull(posts.poll(300, TimeUnit.MILLISECONDS), "exactly one post expected");
    }

    @Test
    void blankOrBrokenUrlPostsNothingAndNeverThrows() throws Exception {
        config.webhook.url = "   ";
        Webhook.send("ignored");
        config.webhook.url = "not a url at all";
        assertDoesNotThrow(() -> Webhook.send("ignored"));
        // A port nobody listens on: the failure happens later on the client's thread.
        config.webhook.url = "http://127.0.0.1:1/hook";
        assertDoesNotThrow(() -> Webhook.send("ignored"));
        // None of the three URLs may reach /hook; port 1 fails on its own and never gets here.
        assertNull(posts.poll(500, TimeUnit.MILLISECONDS));
    }
}
