// Stand-in for the plug-in's servers: one small HTTP server on the loopback interface that keeps the
// state of users, videos, comments, likes, follows, topics, music and uploads (BackendState, seeded
// from stubs/backend-data.json) and answers the plug-in's HTTP urls (ServerUrls paths) and its
// ent-protocol messages (POST /ent) from that state.
// Settings (system properties): backend.port (0 = any free port), backend.data (seed file),
// backend.files (folder for uploaded and generated files). start() sets backend.url.
package local.backend;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class LocalBackend {
    private static final String TAG = "LocalBackend";
    static final Gson GSON = new GsonBuilder().create();
    private static LocalBackend running;

    final BackendState state;
    final File files;
    private final HttpServer server;
    private final String baseUrl;
    final EntService ent;
    private final HttpService http;

    /** Starts the backend once (later calls return the running one) and sets the setting backend.url. */
    public static synchronized LocalBackend start() {
        if (running == null) {
            try {
                running = new LocalBackend();
            } catch (IOException e) {
                throw new IllegalStateException("local backend cannot start", e);
            }
            System.setProperty("backend.url", running.baseUrl);
            Log.i(TAG, "local backend at " + running.baseUrl);
        }
        return running;
    }

    /** Stops the running backend, if any; the next start() begins again from the seed file. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
            System.clearProperty("backend.url");
        }
    }

    public static synchronized LocalBackend get() {
        return running;
    }

    private LocalBackend() throws IOException {
        state = load(new File(System.getProperty("backend.data", "stubs/backend-data.json")));
        files = new File(System.getProperty("backend.files",
                new File(System.getProperty("java.io.tmpdir"), "local-backend-" + System.nanoTime()).getPath()));
        files.mkdirs();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, Integer.getInteger("backend.port", 0)), 0);
        baseUrl = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
        ent = new EntService(this);
        http = new HttpService(this);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public BackendState state() {
        return state;
    }

    private static BackendState load(File seed) throws IOException {
        try (Reader in = Files.newBufferedReader(seed.toPath(), StandardCharsets.UTF_8)) {
            BackendState s = GSON.fromJson(in, BackendState.class);
            return s != null ? s : new BackendState();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/+", "/"); // "//a/b" would parse as host "a"
        byte[] body = readAll(ex.getRequestBody());
        long uid = 0;
        try {
            uid = Long.parseLong(ex.getRequestHeaders().getFirst("X-Uid"));
        } catch (RuntimeException e) {
            // anonymous
        }
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            query.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
        }
        Reply reply;
        try {
            if (path.equals("/ent")) {
                reply = Reply.bytes(ent.handle(uid, body));
            } else {
                reply = http.handle(uid, ex.getRequestMethod(), path, query, body,
                        ex.getRequestHeaders().getFirst("X-File-Name"));
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot answer " + path, e);
            reply = new Reply(500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
        Log.i(TAG, ex.getRequestMethod() + " " + path + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(reply.body.length));
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.body);
            }
        }
        ex.close();
    }

    static Map<String, String> parseQuery(String q) {
        Map<String, String> map = new LinkedHashMap<>();
        if (q == null || q.isEmpty()) return map;
        for (String part : q.split("&")) {
            int i = part.indexOf('=');
            try {
                map.put(URLDecoder.decode(i < 0 ? part : part.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(part.substring(i + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                // skips a malformed pair
            }
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16 * 1024];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** One HTTP answer. */
    static class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply bytes(byte[] body) {
            return new Reply(200, "application/octet-stream", body);
        }

        static Reply json(Object value) {
            return new Reply(200, "application/json; charset=utf-8",
                    (value instanceof String ? (String) value : GSON.toJson(value)).getBytes(StandardCharsets.UTF_8));
        }

        static Reply notFound(String what) {
            return new Reply(404, "text/plain", ("not found: " + what).getBytes(StandardCharsets.UTF_8));
        }
    }
}
