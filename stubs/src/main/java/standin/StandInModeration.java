// Stand-in server: the AI moderation web service that the chat part asks, which can't be reached here. A small HTTP
// server on loopback answers GET ...?message=<text> with the categories it finds in the text: each category scores by
// the words of its list that the message holds (none 0, one 0.95, each more nearer 1) and is flagged at one or more.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

final class StandInModeration {
    // The words of each category, under the service's category names.
    private static final Map<String, List<String>> WORDS = Map.of(
        "swearing", List.of("damn", "crap", "hell", "bloody"),
        "sexual", List.of("sexy", "nude", "naked"),
        "hate", List.of("scum", "vermin", "subhuman"),
        "harassment", List.of("idiot", "stupid", "loser", "dumb"),
        "self-harm", List.of("suicide", "selfharm"),
        "violence", List.of("kill", "punch", "stab", "shoot"));
    private final HttpServer http;

    StandInModeration() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
            Integer.getInteger("standin.moderation.port", 0)), 0);
        http.createContext("/", this::answer);
        http.start();
    }

    /** The address for ai.yml's webApi: "%s" stands for the message, token and licence. */
    String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/moderation?message=%s&token=%s&license=%s";
    }

    void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String message = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("message=")) message = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
        }
        List<String> words = List.of(message.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"));
        Map<String, Boolean> categories = new LinkedHashMap<>();
        Map<String, Double> scores = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> category : WORDS.entrySet()) {
            long hits = words.stream().filter(category.getValue()::contains).count();
            categories.put(category.getKey(), hits > 0);
            scores.put(category.getKey(), 1 - Math.pow(0.05, hits));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("flagged", categories.containsValue(true));
        result.put("categories", categories);
        result.put("category_scores", scores);
        byte[] body = new Gson().toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
