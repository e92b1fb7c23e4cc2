// Stand-in of the training portal server, for the tests and the start: a small HTTP server on
// loopback (JDK com.sun.net.httpserver + Gson), seeded from /stubserver/data.json. Not the product.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * The server core: routing by path, JSON-RPC dispatch by method name, the stored data (the seed,
 * changed in memory by the requests), tokens and per-user records. The jobs of each part of the portal
 * live in their own class that registers methods, pages and user-centre sections (see {@link LoginModule}).
 */
public final class StubServer {

    /** A JSON-RPC method: gets the request's "params" (never null) and the whole request body. */
    public interface RpcMethod {
        JsonObject call(JsonObject params, JsonObject request) throws RpcError;
    }

    /** A page or other plain HTTP answer at one path. */
    public interface Page {
        Reply handle(Req req) throws IOException;
    }

    /** A part of the user centre page for the user of a valid token (links, lists ...). */
    public interface CentreSection {
        String html(JsonObject account, String token);
    }

    /** A failure answered as a non-2xx status with {"error":{"message":...}}. */
    public static final class RpcError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        public RpcError(int status, String message) {
            super(message);
            this.status = status;
        }

        public RpcError(String message) { this(500, message); }
    }

    /** An HTTP request as the pages see it. */
    public static final class Req {
        public final String method, path, contentType;
        public final Map<String, String> query;
        public final byte[] body;
        /** The request's cookies, name to value. */
        public Map<String, String> cookies = Collections.emptyMap();

        Req(String method, String path, String contentType, Map<String, String> query, byte[] body) {
            this.method = method;
            this.path = path;
            this.contentType = contentType == null ? "" : contentType;
            this.query = query;
            this.body = body;
        }

        /** The url-encoded form of a POST, or the query of a GET. */
        public Map<String, String> form() {
            if (!"POST".equals(method) || !contentType.startsWith("application/x-www-form-urlencoded")) {
                return query;
            }
            return parseQuery(new String(body, StandardCharsets.UTF_8));
        }

        public String param(String name) {
            String v = form().get(name);
            return v == null ? "" : v.trim();
        }
    }

    /** An HTTP answer. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final String location;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body, String location) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.location = location;
        }

        /** JSON with each non-ASCII character escaped (backslash u): the app decodes bodies in the platform charset. */
        public static Reply json(int status, JsonElement json) {
            StringBuilder b = new StringBuilder();
            for (char c : json.toString().toCharArray()) {
                b.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
            }
            return new Reply(status, "application/json;charset=UTF-8", utf8(b.toString()), null);
        }

        public static Reply html(String title, String bodyHtml) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                    + "</title></head><body><h1>" + esc(title) + "</h1>\n" + bodyHtml + "\n</body></html>";
            return new Reply(200, "text/html;charset=UTF-8", utf8(page), null);
        }

        public static Reply redirect(String url) {
            return new Reply(302, "text/plain;charset=UTF-8", new byte[0], url);
        }

        public static Reply status(int status, String text) {
            return new Reply(status, "text/plain;charset=UTF-8", utf8(text), null);
        }

        /** Adds a response header (Set-Cookie, Content-Disposition ...). */
        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** Every JSON-RPC request body received, in order. */
    public final List<JsonObject> rpcLog = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** Method name to handler; modules add theirs. */
    public final Map<String, RpcMethod> methods = new ConcurrentHashMap<>();
    /** Path (no leading '/') to handler; modules add theirs. */
    public final Map<String, Page> pages = new ConcurrentHashMap<>();
    /** The sections of the user centre, in order; modules add theirs. */
    public final List<CentreSection> centreSections = Collections.synchronizedList(new ArrayList<CentreSection>());
    /** The stored data: the seed, then changed by the requests. Handlers run on one thread. */
    public final JsonObject data;

    private final Map<String, String> tokenToParty = new ConcurrentHashMap<>();
    private final Map<String, String> lastTokenOfParty = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> records = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService executor;

    private StubServer(JsonObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newSingleThreadExecutor();
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        pages.put("rpc/json", this::rpc);
        LoginModule.install(this);
        FaceModule.install(this);
        InvoiceModule.install(this);
        VideoModule.install(this);
        PracticeModule.install(this);
        CommentModule.install(this);
    }

    /** Binds 127.0.0.1 on a free port, seeded from /stubserver/data.json, and starts serving. */
    public static StubServer start() throws IOException {
        StubServer s = new StubServer(seed("data.json"));
        s.http.start();
        return s;
    }

    /** A seed file of the server's, /stubserver/<name> on the class path. */
    public static JsonObject seed(String name) {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name);
        if (in == null) {
            throw new IllegalStateException("/stubserver/" + name + " is not on the class path");
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- accounts, tokens, records

    public JsonArray accounts() { return data.getAsJsonArray("accounts"); }

    /** The account whose field equals value (ID numbers compared ignoring case), or null. */
    public JsonObject account(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonElement e : accounts()) {
            JsonObject a = e.getAsJsonObject();
            if (value.equalsIgnoreCase(str(a, field))) {
                return a;
            }
        }
        return null;
    }

    /** The account named by a login name: its ID number or its phone. */
    public JsonObject accountByLogin(String login) {
        JsonObject a = account("username", login);
        return a != null ? a : account("phone", login);
    }

    /** A fresh random token for the account; the account's earlier tokens stop being accepted. */
    public String issueToken(JsonObject account) {
        String partyId = str(account, "partyId");
        endSessionOfParty(partyId);
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) {
            t.append(String.format("%02x", x));
        }
        tokenToParty.put(t.toString(), partyId);
        lastTokenOfParty.put(partyId, t.toString());
        return t.toString();
    }

    /** The account of a token issued at login and still accepted, or null. */
    public JsonObject accountOfToken(String token) {
        String partyId = token == null ? null : tokenToParty.get(token);
        return partyId == null ? null : account("partyId", partyId);
    }

    /** The token last issued at login to that user (ID number or phone), or null. */
    public String tokenOf(String username) {
        JsonObject a = accountByLogin(username);
        return a == null ? null : lastTokenOfParty.get(str(a, "partyId"));
    }

    /** Ends the user's session: the tokens issued to that user (ID number or phone) are refused from now on. */
    public void endSession(String username) {
        JsonObject a = accountByLogin(username);
        if (a != null) {
            endSessionOfParty(str(a, "partyId"));
        }
    }

    void endSessionOfParty(String partyId) {
        tokenToParty.values().removeIf(partyId::equals);
    }

    /** Adds a record (kind plus fields) to the user's list, with the time. */
    public JsonObject record(String partyId, String kind, JsonObject fields) {
        JsonObject r = fields == null ? new JsonObject() : fields;
        r.addProperty("kind", kind);
        r.addProperty("time", System.currentTimeMillis());
        records.computeIfAbsent(partyId, k -> Collections.synchronizedList(new ArrayList<JsonObject>())).add(r);
        return r;
    }

    /** A copy of the user's records of one kind (login, quit, ...), oldest first; kind null: all. */
    public List<JsonObject> records(String partyId, String kind) {
        List<JsonObject> l = records.getOrDefault(partyId, Collections.<JsonObject>emptyList());
        synchronized (l) {
            return l.stream().filter(r -> kind == null || kind.equals(str(r, "kind"))).collect(Collectors.toList());
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            // The raw target: a path like "//apps/x" (Url.UPLOAD_STUDY_CAMERA) would parse as a host.
            String target = ex.getRequestURI().toString();
            int q = target.indexOf('?');
            String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
            path = path.startsWith("/") ? path.substring(1) : path;
            Req req = new Req(ex.getRequestMethod(), path, ex.getRequestHeaders().getFirst("Content-Type"),
                    parseQuery(q < 0 ? "" : target.substring(q + 1)), ex.getRequestBody().readAllBytes());
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            req.cookies = cookie == null ? req.cookies : parseQuery(cookie.replaceAll(";\\s*", "&"));
            Page page = pages.get(path);
            reply = page != null ? page.handle(req) : Reply.status(404, "no page at /" + path);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        if (reply.location != null) {
            ex.getResponseHeaders().set("Location", reply.location);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        reply.headers.forEach(ex.getResponseHeaders()::set);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply rpc(Req req) {
        JsonObject request;
        try {
            request = new JsonParser().parse(new String(req.body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return error(400, null, "请求不是JSON对象");
        }
        rpcLog.add(request);
        JsonElement id = request.has("id") ? request.get("id") : null;
        String name = str(request, "method");
        RpcMethod m = methods.get(name);
        if (m == null) {
            return error(404, id, "未知的方法: " + name);
        }
        JsonObject params = request.has("params") && request.get("params").isJsonObject()
                ? request.getAsJsonObject("params") : new JsonObject();
        try {
            JsonObject reply = envelope(id);
            reply.add("result", m.call(params, request));
            return Reply.json(200, reply);
        } catch (RpcError e) {
            return error(e.status, id, e.getMessage());
        }
    }

    private static JsonObject envelope(JsonElement id) {
        JsonObject reply = new JsonObject();
        reply.addProperty("jsonrpc", "2.0");
        reply.add("id", id == null ? new JsonPrimitive("1") : id);
        return reply;
    }

    /** The app cuts an error body between the first '[' and the last ']': keep them out. */
    private static Reply error(int status, JsonElement id, String message) {
        JsonObject reply = envelope(id);
        reply.add("error", obj("code", status == 404 ? -32601 : -32000, "message", message.replace('[', '(').replace(']', ')')));
        return Reply.json(status, reply);
    }

    // ---------------------------------------------------------------- helpers

    /** The string value of a member, or "" when it is missing or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A JSON object from key, value pairs (values: String, Number, Boolean, JsonElement, null). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    public static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static byte[] utf8(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                m.put(k, v);
            } catch (IOException | IllegalArgumentException e) {
                // a malformed pair is skipped
            }
        }
        return m;
    }
}
