/*
 * Posts area events to a chat webhook: a JSON body {"username": ..., "content": ...} sent to
 * webhook.url from the config. The request runs on the HTTP client's own threads, so the server
 * tick never waits for it; a blank url turns it off, and failures only reach the log.
 */
package diax.apsareas.integration;

import com.google.gson.JsonObject;

import diax.apsareas.ApsAreasMod;
import diax.apsareas.config.ApsConfig;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

/** Fire-and-forget webhook messages (Discord-style JSON; content may use **bold**). */
public final class Webhook {

    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .build();

    private Webhook() {
    }

    /** Sends the message under the configured username; does nothing while the url is blank. */
    public static void send(String message) {
        ApsConfig.Webhook cfg = ApsAreasMod.config().webhook;
        if (cfg.url == null || cfg.url.isBlank()) {
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("username", cfg.username);
        body.addProperty("content", message);
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(cfg.url.trim()))
                    .timeout(Duration.ofSeconds(10))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                    .build();
            // sendAsync returns at once; the outcome is only logged, so nothing reaches the caller.
            CLIENT.sendAsync(request, HttpResponse.BodyHandlers.discarding()).whenComplete((response, error) -> {
                if (error != null) {
                    ApsAreasMod.LOGGER.warn("Webhook post failed: {}", error.toString());
                } else if (response.statusCode() >= 300) {
                    ApsAreasMod.LOGGER.warn("Webhook post returned HTTP {}", response.statusCode());
                }
            });
        } catch (RuntimeException e) {
            // A malformed url or scheme throws while building the request.
            ApsAreasMod.LOGGER.warn("Webhook post failed: {}", e.toString());
        }
    }
}
