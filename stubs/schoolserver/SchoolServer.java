// Stand-in for the school's REST gateway (and later the room's web server): a small HTTP server on 127.0.0.1
// with its data in memory (Store, seeded from seed.json). Gateway calls are <base>/<svc>/<ver>/<method>;
// answers are {"result":0,"msg":"...","data":...}, a refusal has result != 0 (302 = login expired).
// The room's pages are served under /static/ (static/: the Go board and the form page).
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class SchoolServer {
    /** One service method: computes the envelope's data from the request and the store. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A logged-in caller: who, and which identity ("7" teacher, "8" student) they act as. */
    static final class Session {
        final int userId;
        volatile String identity;

        Session(int userId, String identity) {
            this.userId = userId;
            this.identity = identity;
        }
    }

    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    final Store store;
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String[]> codes = new ConcurrentHashMap<>(); // account -> {code, expiry millis}
    private final Map<String, Handler> handlers = new HashMap<>();
    /** Uploaded objects by key ("<directory>/<name>.<ext>"), served back under /files/. */
    final Map<String, byte[]> blobs = new ConcurrentHashMap<>();
    private final HttpServer http;

    private SchoolServer(Store store, int port) throws IOException {
        this.store = store;
        AccountApi.register(handlers);
        LessonApi.register(handlers);
        StudyApi.register(handlers);
        HomeworkApi.register(handlers);
        OrderApi.register(handlers);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        store.rebase(store.db, baseUrl());
        com.velmeren.room.TKRoomManager.database = (serial, msg) -> {
            synchronized (store) {
                RoomApi.record(store, serial, msg);
            }
        };
    }

    /** Starts on a free port with the seeded data. */
    public static SchoolServer start() throws Exception {
        return start(0);
    }

    public static SchoolServer start(int port) throws Exception {
        return new SchoolServer(Store.seeded(), port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The verification code last sent to this account and still valid, or null (for tests; not served over HTTP). */
    public String codeFor(String account) {
        String[] c = codes.get(account);
        return c == null || Long.parseLong(c[1]) < System.currentTimeMillis() ? null : c[0];
    }

    public static void main(String[] args) throws Exception {
        SchoolServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    /** "Sends" a fresh 6-digit code to the account: it is kept for five minutes. */
    String sendCode(String account) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(account, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFETIME_MS)});
        return code;
    }

    /**
     * Refuses a wrong or expired code. A right one stays valid until it expires: the app checks a code
     * (verify, or login before a password reset) and then sends it again with the change it allows.
     */
    void checkCode(String account, String code) {
        String valid = codeFor(account);
        if (valid == null) throw new Refusal(1, "The verification code has expired, please get a new one");
        if (!valid.equals(code)) throw new Refusal(1, "Wrong verification code");
    }

    /** Opens a session; the token handed out is "Bearer <random>", the header may carry it with or without "Bearer". */
    String openSession(int userId, String identity) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) t.append(String.format("%02x", x));
        sessions.put(t.toString(), new Session(userId, identity));
        return "Bearer " + t;
    }

    /** Answers one request; requests are served at once on a pool, so each one's work on the store holds the store's lock. */
    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/ClientAPI/crash/")) {
                // The room's crash reports (PUT under the company's folder as a form with the file), kept with the uploads under crash/.
                files(ex, path.substring(11).replaceAll("/+", "/"));
                return;
            }
            if (path.startsWith("/ClientAPI/")) {
                // The room's web endpoints (/ClientAPI/...), on this same server and store; written out under the lock like the app's answers.
                byte[] answer;
                synchronized (store) {
                    answer = GSON.toJson("/ClientAPI/uploaddocument".equals(path) ? RoomApi.upload(this, ex) : RoomApi.serve(store, path.substring(11), ex)).getBytes(StandardCharsets.UTF_8);
                }
                send(ex, 200, "application/json", answer);
                return;
            }
            if (path.startsWith("/files/")) {
                files(ex, path.substring(7));
                return;
            }
            if (path.startsWith("/" + Uploads.BUCKET + "/")) { // the storage SDKs' path-style object uploads
                files(ex, path.substring(1));
                return;
            }
            if (path.startsWith("/static/")) {
                page(ex, path.substring(8));
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            Handler h = handlers.get(name);
            if (h == null) {
                send(ex, 404, "application/json", envelope(404, "No such method: " + name, null));
                return;
            }
            Object data;
            boolean png;
            try {
                synchronized (store) { // the answer is written out under the lock too: it may hold the store's own objects
                    data = h.handle(new Req(this, ex));
                    png = data instanceof byte[];
                    if (!png) data = envelope(0, "success", data);
                }
            } catch (Refusal r) {
                send(ex, 200, "application/json", envelope(r.code, r.getMessage(), null));
                return;
            }
            send(ex, 200, png ? "image/png" : "application/json", (byte[]) data);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The room's pages: the Go board (wei_qi/) and the form page (under the web form version's folder). */
    private void page(HttpExchange ex, String path) throws IOException {
        String folder = path.substring(0, Math.max(0, path.indexOf('/')));
        String name = "wei_qi".equals(folder) ? "wei_qi" : folder.equals(store.db.get("web_form_version").getAsString()) ? "form" : null;
        java.io.InputStream in = name == null ? null : SchoolServer.class.getResourceAsStream("static/" + name + "/index.html");
        if (in == null) {
            send(ex, 404, "text/plain", ("No page " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        try (java.io.InputStream page = in) {
            send(ex, 200, "text/html; charset=utf-8", Store.readAll(page));
        }
    }

    /** A file the seed ships (files/<key> next to seed.json), or null. */
    private static byte[] seeded(String key) throws IOException {
        try (java.io.InputStream in = SchoolServer.class.getResourceAsStream("files/" + key)) {
            return in == null ? null : Store.readAll(in);
        }
    }

    /** The upload store: PUT/POST keeps the body (a leading bucket segment is dropped), GET gives it back (also at /files/), or the seeded file. */
    private void files(HttpExchange ex, String key) throws IOException {
        if (key.startsWith(Uploads.BUCKET + "/")) key = key.substring(Uploads.BUCKET.length() + 1);
        if ("GET".equals(ex.getRequestMethod())) {
            byte[] b = blobs.get(key);
            if (b == null) b = seeded(key);
            if (b == null) send(ex, 404, "text/plain", ("No file " + key).getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/octet-stream", b);
            return;
        }
        byte[] body;
        try (java.io.InputStream in = ex.getRequestBody()) {
            body = Store.readAll(in);
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) { // a form (the room's crash report): the bytes of its file
            for (String[] part : RoomApi.parts(type, new String(body, StandardCharsets.ISO_8859_1))) {
                if (part[1] != null) body = part[2].getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        blobs.put(key, body);
        send(ex, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] envelope(int result, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("msg", msg);
        o.add("data", GSON.toJsonTree(data));
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + (!type.startsWith("text") && !type.endsWith("json") ? "" : "; charset=utf-8"));
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
