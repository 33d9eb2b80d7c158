/*
 * Stand-in for the Twitter API server, which can't be reached here: the two calls that
 * TwitterAPI makes through twitter4j, on a free loopback port. The tests start it and point
 * twitter4j at it with the system properties twitter4j.restBaseURL and twitter4j.oauth2.tokenURL.
 */
package twitterstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST oauth2/token (Basic auth, grant_type=client_credentials) issues a bearer token;
 * GET 1.1/statuses/show/{id}.json with such a token returns the stored tweet, 401 without one and
 * 404 for an unknown id. The tweets are the JSON array of the file given.
 */
public class TwitterApiServer {
    private static final String SHOW = "/1.1/statuses/show/";
    private final Map<String, String> tweets = new HashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    public TwitterApiServer(File tweetsFile) throws IOException, JSONException {
        JSONArray array = new JSONArray(new String(Files.readAllBytes(tweetsFile.toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < array.length(); i++) {
            JSONObject tweet = array.getJSONObject(i);
            tweets.put(String.valueOf(tweet.getLong("id")), tweet.toString());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/oauth2/token", this::token);
        server.createContext(SHOW, this::show);
        server.start();
    }

    /** The server's root, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void token(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String body = read(exchange.getRequestBody());
        if (!"POST".equals(exchange.getRequestMethod()) || auth == null || !auth.startsWith("Basic ")
                || !body.contains("grant_type=client_credentials")) {
            send(exchange, 403, error(99, "Unable to verify your credentials"));
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        send(exchange, 200, "{\"token_type\":\"bearer\",\"access_token\":\"" + token + "\"}");
    }

    private void show(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring("Bearer ".length()))) {
            send(exchange, 401, error(89, "Invalid or expired token."));
            return;
        }
        String id = exchange.getRequestURI().getPath().substring(SHOW.length()).replaceAll("\\.json$", "");
        String tweet = tweets.get(id);
        if (tweet == null) {
            send(exchange, 404, error(144, "No status found with that ID."));
        } else {
            send(exchange, 200, tweet);
        }
    }

    private static String error(int code, String message) {
        return "{\"errors\":[{\"code\":" + code + ",\"message\":\"" + message + "\"}]}";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
