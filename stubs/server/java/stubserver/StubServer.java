/*
 * Stand-in for the app's three servers, written for this project's runs and tests: the config host
 * (service.kv.example), the self-ad host (service.selfad.example) and the ring host
 * (service.ringtone.dandanjiang.tv). One local HTTP server answers as each of them by the request's
 * Host header, from the files in stubs/server/data.
 * Clients reach it through the JVM's proxy settings (http.proxyHost=127.0.0.1, http.proxyPort), so
 * the code's URLs stay as they are.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    private static final String KV_HOST = "service.kv.example";
    private static final String SELF_AD_HOST = "service.selfad.example";
    private static final String RING_HOST = "service.ringtone.dandanjiang.tv";

    // TabRingFragment asks for pages of 50
    private static final int DEFAULT_LIMIT = 50;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final File dataDir;
    private final JsonObject config;
    private final JsonArray ads;
    private final JsonObject ringData;
    private final Map<Long, JsonObject> ringsById = new HashMap<>();
    private final Map<String, Integer> hits = new TreeMap<>();
    private final HttpServer server;
    private final ExecutorService executor;

    public StubServer(int port) {
        dataDir = new File("stubs/server/data");
        config = readJson("config.json").getAsJsonObject();
        ads = readJson("ads.json").getAsJsonArray();
        ringData = readJson("rings.json").getAsJsonObject();
        for (JsonElement ring : ringData.getAsJsonArray("rings")) {
            ringsById.put(ring.getAsJsonObject().get("id").getAsLong(), ring.getAsJsonObject());
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** How many times a tracking path (e.g. "/track/view/ad1") was requested. */
    public synchronized int hits(String path) {
        Integer n = hits.get(path);
        return n == null ? 0 : n;
    }

    private synchronized void countHit(String path) {
        hits.put(path, hits(path) + 1);
    }

    private JsonElement readJson(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, name).toPath()),
                    StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // Through a proxy the request line holds the absolute URI; the Host header names the host
            URI uri = ex.getRequestURI();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host != null && host.indexOf(':') >= 0) {
                host = host.substring(0, host.indexOf(':'));
            }
            String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
            Map<String, String> query = parseQuery(uri.getRawQuery());
            if (KV_HOST.equals(host)) {
                handleConfig(ex, path, query);
            } else if (SELF_AD_HOST.equals(host)) {
                handleSelfAd(ex, path, query);
            } else if (RING_HOST.equals(host)) {
                handleRing(ex, path, query);
            } else {
                notFound(ex);
            }
        } finally {
            ex.close();
        }
    }

    private void handleConfig(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        if (!path.equals("/remote")) {
            notFound(ex);
            return;
        }
        JsonElement res = config.get(String.valueOf(query.get("app")));
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("res", res != null ? res : new JsonObject());
        sendJson(ex, answer);
    }

    private void handleSelfAd(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        if (path.equals("/v2/ad/list")) {
            JsonArray res = new JsonArray();
            for (JsonElement ad : ads) {
                for (JsonElement position : ad.getAsJsonObject().getAsJsonArray("position")) {
                    if (position.getAsString().equals(query.get("position"))) {
                        res.add(ad);
                        break;
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.add("res", res);
            sendJson(ex, answer);
        } else if (path.startsWith("/track/")) {
            countHit(path);
            send(ex, 200, "text/plain; charset=utf-8", "ok".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/files/")) {
            sendFile(ex, "files", path.substring("/files/".length()));
        } else {
            notFound(ex);
        }
    }

    private void handleRing(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        JsonObject resp = new JsonObject();
        if (path.equals("/")) {
            resp.add("category", ringData.get("category"));
            resp.add("hot", page(ringData.getAsJsonArray("hot"), 0, DEFAULT_LIMIT));
            resp.add("new", page(ringData.getAsJsonArray("new"), 0, DEFAULT_LIMIT));
        } else if (path.equals("/new") || path.equals("/hot") || path.startsWith("/category/")) {
            JsonArray ids = path.startsWith("/category/")
                    ? ringData.getAsJsonObject("category_rings").getAsJsonArray(path.substring("/category/".length()))
                    : ringData.getAsJsonArray(path.substring(1));
            if (ids == null) {
                notFound(ex);
                return;
            }
            int skip = query.containsKey("skip") ? Integer.parseInt(query.get("skip")) : 0;
            int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : DEFAULT_LIMIT;
            resp.add("msg", page(ids, skip, limit));
        } else if (path.startsWith("/covers/")) {
            sendFile(ex, "covers", path.substring("/covers/".length()));
            return;
        } else if (path.startsWith("/audio/")) {
            sendFile(ex, "audio", path.substring("/audio/".length()));
            return;
        } else {
            notFound(ex);
            return;
        }
        JsonObject answer = new JsonObject();
        answer.add("resp", resp);
        sendJson(ex, answer);
    }

    /** The rings of ids[skip, skip + limit). */
    private JsonArray page(JsonArray ids, int skip, int limit) {
        JsonArray rings = new JsonArray();
        for (int i = skip; i < ids.size() && i < skip + limit; i++) {
            rings.add(ringsById.get(ids.get(i).getAsLong()));
        }
        return rings;
    }

    private void sendFile(HttpExchange ex, String dir, String name) throws IOException {
        File file = new File(new File(dataDir, dir), name);
        if (name.isEmpty() || !file.isFile()) {
            notFound(ex);
            return;
        }
        String type;
        if (name.endsWith(".png")) {
            type = "image/png";
        } else if (name.endsWith(".wav")) {
            type = "audio/wav";
        } else if (name.endsWith(".apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "application/octet-stream";
        }
        send(ex, 200, type, Files.readAllBytes(file.toPath()));
    }

    private void sendJson(HttpExchange ex, JsonElement json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer server = new StubServer(port).start();
        System.out.println("stub server on 127.0.0.1:" + server.getPort());
    }
}
