/*
 * Stand-in for the app's server (http://203.0.113.10:8260/discussion/ws/ and 203.0.113.1, the same answers) and the
 * outside services it calls, on this machine (test side). One in-memory store, filled at start from
 * stubs/server/seed.json; every answer is computed from the store and the request. Started once per test JVM.
 */
package cn.talriria.meeting.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public final class Server {
    public static final int PORT = 18260;
    private static Server running;

    /** One row of a table. */
    public static class Rec extends LinkedHashMap<String, Object> {
        public String s(String key) {
            Object value = get(key);
            return value == null ? "" : String.valueOf(value);
        }
    }

    /** A request as the handlers see it: the JSON body, or the form or query parameters, and the headers. */
    public static final class Request {
        public final JsonObject body;
        public final Map<String, String> params;
        public final HttpExchange exchange;

        Request(JsonObject body, Map<String, String> params, HttpExchange exchange) {
            this.body = body;
            this.params = params;
            this.exchange = exchange;
        }

        public String str(String key) {
            if (body.has(key) && !body.get(key).isJsonNull()) {
                JsonElement value = body.get(key);
                return value.isJsonPrimitive() ? value.getAsString() : value.toString();
            }
            return params.getOrDefault(key, "");
        }

        public boolean has(String key) {
            return body.has(key) || params.containsKey(key);
        }
    }

    public final StandIn front;
    private final Gson gson = new Gson();
    private final Map<String, List<Rec>> tables = new HashMap<>();
    private final Map<String, Function<Request, Object>> app = new HashMap<>();
    private int ids = 1000;
    /** SMS sent through the gateway: m (phone), c (text). */
    public final List<Rec> sms = new CopyOnWriteArrayList<>();
    /** E-mails sent through base/send_email: Addressee, subject, content. */
    public final List<Rec> mail = new CopyOnWriteArrayList<>();
    /** Set by a test: the crash reporter's server refuses error reports. */
    public volatile boolean refusingCrashReports;
    /** Uploaded photos, served at /discussion/img/<name>. */
    public final Map<String, byte[]> images = new java.util.concurrent.ConcurrentHashMap<>();
    /** Requests being answered, and when the last one was answered (System.nanoTime). */
    private final AtomicInteger answering = new AtomicInteger();
    private volatile long lastAnswered = System.nanoTime();

    /** The running stand-in, started on first use. */
    public static synchronized Server get() {
        if (running == null) {
            try {
                running = new Server();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return running;
    }

    private Server() throws Exception {
        reset();
        Users.register(this);
        Topics.register(this);
        RongCloud.register(this);
        Opinions.register(this);
        People.register(this);
        Comments.register(this);
        Messages.register(this);
        CrashCollector.register(this);
        front = new StandIn(PORT);
        front.http.createContext("/", this::serve);
    }

    // ---- the store ----

    /**
     * Empties the store and the outboxes and fills the store again from the seed data. The crash reporter's tables
     * stay: the application sends its start before a test resets, and their rows are told apart by install id.
     */
    public synchronized void reset() {
        tables.keySet().removeIf(table -> !table.startsWith("crash"));
        sms.clear();
        mail.clear();
        images.clear();
        refusingCrashReports = false;
        try (Reader seed = new FileReader("stubs/server/seed.json", StandardCharsets.UTF_8)) {
            Map<String, List<Rec>> data = gson.fromJson(seed, new TypeToken<Map<String, List<Rec>>>() {}.getType());
            for (Map.Entry<String, List<Rec>> table : data.entrySet()) {
                table.getValue().forEach(Server::tidy);
                tables.put(table.getKey(), new CopyOnWriteArrayList<>(table.getValue()));
            }
        } catch (IOException e) {
            throw new IllegalStateException("no seed data", e);
        }
    }

    public synchronized List<Rec> table(String name) {
        return tables.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
    }

    public List<Rec> all(String table, String key, Object value) {
        List<Rec> found = new ArrayList<>();
        for (Rec row : table(table)) {
            if (row.s(key).equals(String.valueOf(value))) {
                found.add(row);
            }
        }
        return found;
    }

    public Rec one(String table, String key, Object value) {
        List<Rec> found = all(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized String newId(String prefix) {
        return prefix + (++ids);
    }

    /** Adds a row to a table and returns it. */
    public Rec insert(String table, Object... keysAndValues) {
        Rec row = rec(keysAndValues);
        table(table).add(row);
        return row;
    }

    /** Rows in the order of their createDate, the oldest first. */
    public static final Comparator<Rec> BY_DATE = Comparator.comparingLong(row -> ((Number) row.get("createDate")).longValue());

    /** Whole numbers that Gson read as doubles become longs again. */
    public static Rec tidy(Rec row) {
        row.replaceAll((k, v) -> v instanceof Double && (Double) v == Math.rint((Double) v) ? (Object) ((Double) v).longValue() : v);
        return row;
    }

    public static Rec rec(Object... keysAndValues) {
        Rec row = new Rec();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    /** {"result":"1","response":...} */
    public static Rec ok(Object response) {
        return rec("result", "1", "response", response);
    }

    public static Rec result(String code) {
        return rec("result", code);
    }

    // ---- HTTP ----

    /** An endpoint of the app's server, by its path under /discussion/ws/. */
    void on(String path, Function<Request, Object> handler) {
        app.put("/discussion/ws/" + path, handler);
    }

    /** An endpoint of another host, by host name and path. */
    void on(String host, String path, Function<Request, Object> handler) {
        app.put(host + path, handler);
    }

    /** No request has been under way for this long. */
    public boolean quietFor(Duration time) {
        return answering.get() == 0 && System.nanoTime() - lastAnswered > time.toNanos();
    }

    private void serve(HttpExchange exchange) throws IOException {
        answering.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            lastAnswered = System.nanoTime();
            answering.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Function<Request, Object> handler = app.get(host.startsWith("203.0.113.") ? path : host + path);
        byte[] answer;
        int status = 200;
        if (path.startsWith("/discussion/img/") && images.containsKey(path.substring(16))) {
            answer = images.get(path.substring(16));
        } else if (handler == null) {
            status = 404;
            answer = ("no stand-in for " + host + path).getBytes(StandardCharsets.UTF_8);
        } else {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = new HashMap<>();
            parseParams(exchange.getRequestURI().getRawQuery(), params);
            JsonObject body = new JsonObject();
            if (text.trim().startsWith("{")) {
                body = new JsonParser().parse(text).getAsJsonObject();
            } else {
                parseParams(text, params);
            }
            Object result;
            synchronized (this) {
                result = handler.apply(new Request(body, params, exchange));
            }
            // a handler answers an error status as a bare number
            status = result instanceof Integer ? (Integer) result : 200;
            answer = (result instanceof String ? (String) result : gson.toJson(result)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static void parseParams(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
