/*
 * Replacement for the app's backend (the api.php service at Api.baseurl, the chat WebSocket and the
 * chat_save call), which can't be had. It serves every `api.php?ac=...` endpoint of
 * com.mibelio.basic_network.newHttp.Api, the chat socket and chat_save, doing the work in memory
 * (see Store), and listens on 127.0.0.1 only. It is a separate program speaking HTTP/JSON and uses
 * none of the app's classes.
 *
 * Replies are {"code": "SUCCESS" | error code, "msg": "...", "data": ...}. Parameters come as
 * query-string parameters of a POST, passwords as form fields of its body; multipart bodies carry the
 * uploaded files; chat_save gets a JSON body. The request lines are kept, as a server's access log
 * keeps them.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReplacementServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private static ReplacementServer shared;

    /** Starts the server once per class loader (free ports, seed data loaded) and sets the URL properties. */
    public static synchronized ReplacementServer shared() {
        if (shared == null) {
            try {
                shared = new ReplacementServer("stubs/server/seed.json");
            } catch (Exception e) {
                throw new IllegalStateException("replacement server failed to start", e);
            }
            System.setProperty("xiuyanzhi.api", shared.apiUrl());
            System.setProperty("xiuyanzhi.socket", shared.socketUrl());
            System.setProperty("xiuyanzhi.chatSave", shared.apiUrl() + "api.php?ac=chat_save");
        }
        return shared;
    }

    public static void main(String[] args) throws Exception {
        ReplacementServer s = shared();
        s.verbose = true;
        s.store.onSend = c -> System.out.println("[" + c.kind + "] to " + c.to + " (codeType " + c.codeType + "): "
                + c.code + (c.link == null ? "" : "  " + c.link));
        System.out.println("xiuyanzhi.api      = " + System.getProperty("xiuyanzhi.api"));
        System.out.println("xiuyanzhi.socket   = " + System.getProperty("xiuyanzhi.socket"));
        System.out.println("xiuyanzhi.chatSave = " + System.getProperty("xiuyanzhi.chatSave"));
        Thread.currentThread().join();
    }

    /** One endpoint: returns the reply's data (a JsonElement, String, number or null), or throws ApiError. */
    interface Endpoint {
        Object handle(Req r) throws Exception;
    }

    /** A refused request: the reply carries this code and message (the app toasts the message). */
    static class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    final Store store;
    final ChatApi.ChatSocket socket;
    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final List<String> requestLines = Collections.synchronizedList(new ArrayList<>());
    volatile boolean verbose;
    /** The endpoints (ac) that refuse every request while listed, as a server in trouble does (for tests). */
    public final Set<String> refused = ConcurrentHashMap.newKeySet();
    /** While set, every HTTP request is answered 503, as when the network is down. */
    private volatile boolean offline;

    ReplacementServer(String seedPath) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort() + "/");
        store.loadSeed(seedPath);
        AccountApi.register(this);
        HomeApi.register(this);
        CircleApi.register(this);
        MineApi.register(this);
        ChatApi.register(this);
        socket = new ChatApi.ChatSocket(this);
        socket.startAndWait();
    }

    public Store store() {
        return store;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return socket.getPort();
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public String socketUrl() {
        return "ws://127.0.0.1:" + socketPort() + "/";
    }

    /** The request lines received so far ("POST /api.php?ac=..."), as an access log keeps them. */
    public List<String> requestLines() {
        synchronized (requestLines) {
            return new ArrayList<>(requestLines);
        }
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    void on(String ac, Endpoint e) {
        endpoints.put(ac, e);
    }


    // ---------------------------------------------------------------------------------------
    // HTTP

    private void serve(HttpExchange ex) throws IOException {
        requestLines.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        try {
            String path = ex.getRequestURI().getPath();
            if (offline) {
                send(ex, 503, "text/plain; charset=utf-8", "offline".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else if (path.startsWith("/share/")) {
                send(ex, 200, "text/html; charset=utf-8", Shapes.sharePage(store, path.substring("/share/".length())));
            } else if (path.equals("/email/verify")) {
                Req r = new Req(ex);
                String text = store.confirmEmail(r.opt("email"), r.opt("code")) ? "邮箱绑定成功" : "链接无效或已过期";
                send(ex, 200, "text/html; charset=utf-8",
                        ("<html><head><meta charset=\"utf-8\"></head><body><p>" + text + "</p></body></html>")
                                .getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("api.php")) {
                serveApi(ex);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "server error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveApi(HttpExchange ex) throws IOException {
        Req r = new Req(ex);
        String ac = r.opt("ac");
        JsonObject reply = new JsonObject();
        Endpoint e = ac == null ? null : endpoints.get(ac);
        if (e == null) {
            reply.addProperty("code", "NOT_FOUND");
            reply.addProperty("msg", "接口不存在");
            reply.add("data", JsonNull.INSTANCE);
        } else {
            try {
                Object data;
                synchronized (store) {
                    if (refused.contains(ac)) throw new ApiError("ERROR", "服务器繁忙，请稍后再试");
                    data = e.handle(r);
                }
                String code = "SUCCESS";
                String msg = "成功";
                if (data instanceof Coded) {
                    code = ((Coded) data).code;
                    msg = ((Coded) data).msg;
                    data = ((Coded) data).data;
                }
                reply.addProperty("code", code);
                reply.addProperty("msg", msg);
                reply.add("data", toJson(data));
            } catch (ApiError err) {
                reply.addProperty("code", err.code);
                reply.addProperty("msg", err.getMessage());
                reply.add("data", JsonNull.INSTANCE);
            } catch (Exception err) {
                err.printStackTrace();
                reply.addProperty("code", "ERROR");
                reply.addProperty("msg", "服务器错误");
                reply.add("data", JsonNull.INSTANCE);
            }
        }
        if (verbose) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.get("code").getAsString()
                    + " " + reply.get("msg").getAsString());
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** A successful reply with a code other than SUCCESS (user_bindPhone's "BINDPHONE"). */
    static class Coded {
        final String code, msg;
        final Object data;

        Coded(String code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    private static JsonElement toJson(Object data) {
        if (data == null) return JsonNull.INSTANCE;
        if (data instanceof JsonElement) return (JsonElement) data;
        if (data instanceof String) return new JsonPrimitive((String) data);
        if (data instanceof Number) return new JsonPrimitive((Number) data);
        return GSON.toJsonTree(data);
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Store.StoredFile f = store.storedFile(name);
        if (f == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, f.contentType, f.bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Requests

    /** One uploaded file of a multipart body. */
    static class Part {
        String name, filename, contentType;
        byte[] bytes;
    }

    /** A parsed request: query parameters (plus form or JSON body fields), headers and file parts. */
    static class Req {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        final Map<String, List<String>> headers;
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            headers = ex.getRequestHeaders();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            body = readAll(ex.getRequestBody());
            String multipart = null;
            boolean form = false, json = false;
            List<String> types = ex.getRequestHeaders().get("Content-Type");
            if (types != null) {
                for (String t : types) {
                    String l = t.toLowerCase();
                    if (l.startsWith("multipart/") && l.contains("boundary=")) multipart = t;
                    if (l.startsWith("application/x-www-form-urlencoded")) form = true;
                    if (l.startsWith("application/json")) json = true;
                }
            }
            if (body.length == 0) return;
            if (multipart != null || (body.length > 2 && body[0] == '-' && body[1] == '-')) {
                parseMultipart(multipart);
            } else {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    try {
                        JsonObject o = GSON.fromJson(text, JsonObject.class);
                        for (Map.Entry<String, JsonElement> en : o.entrySet()) {
                            if (en.getValue().isJsonPrimitive() && !params.containsKey(en.getKey())) {
                                params.put(en.getKey(), en.getValue().getAsString());
                            }
                        }
                    } catch (RuntimeException ignored) {
                        // not JSON after all: leave the body unread
                    }
                } else if (form || !json) {
                    Map<String, String> f = new LinkedHashMap<>();
                    parseQuery(text, f);
                    for (Map.Entry<String, String> en : f.entrySet()) params.putIfAbsent(en.getKey(), en.getValue());
                }
            }
        }

        private void parseMultipart(String contentType) {
            String boundary = null;
            if (contentType != null) {
                for (String piece : contentType.split(";")) {
                    piece = piece.trim();
                    if (piece.toLowerCase().startsWith("boundary=")) {
                        boundary = piece.substring("boundary=".length()).replace("\"", "");
                    }
                }
            }
            if (boundary == null) { // take it from the body's first line
                int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
                if (eol < 3) return;
                boundary = new String(body, 2, eol - 2, StandardCharsets.ISO_8859_1);
            }
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
                start += 2; // CRLF after the delimiter
                int next = indexOf(body, delim, start);
                if (next < 0) break;
                int end = next - 2; // CRLF before the next delimiter
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > end) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
                Part p = new Part();
                for (String line : head.split("\r\n")) {
                    String l = line.toLowerCase();
                    if (l.startsWith("content-disposition:")) {
                        p.name = attr(line, "name");
                        p.filename = attr(line, "filename");
                    } else if (l.startsWith("content-type:")) {
                        p.contentType = line.substring("content-type:".length()).trim();
                    }
                }
                p.bytes = content;
                if (p.name != null) {
                    if (p.filename != null) files.put(p.name, p);
                    else params.putIfAbsent(p.name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attr(String header, String key) {
            for (String piece : header.split(";")) {
                piece = piece.trim();
                if (piece.startsWith(key + "=")) {
                    String v = piece.substring(key.length() + 1).trim();
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                    return v;
                }
            }
            return null;
        }

        /** The parameter, or null when absent or empty. */
        String opt(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        /** The parameter; an absent or empty one is refused with the given message. */
        String need(String name, String msgIfMissing) {
            String v = opt(name);
            if (v == null) throw new ApiError("PARAM_ERROR", msgIfMissing);
            return v;
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(opt("page") == null ? "1" : opt("page")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }

        String header(String name) {
            List<String> v = headers.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        /** The named file part, else the only/first file part. */
        Part file(String name) {
            Part p = files.get(name);
            if (p == null && !files.isEmpty()) p = files.values().iterator().next();
            return p;
        }
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                k = URLDecoder.decode(k, "UTF-8");
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception ignored) {
                // keep the raw text
            }
            into.putIfAbsent(k, v);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
