// Stands in for nothing outside: the request router of the replacement for the app's servers (stubs.server).
// Routes "VERB path/{param}" to handlers, reads the bearer token and writes JSON, raw bytes or error bodies.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

final class Router implements HttpHandler {

    interface Handler {
        Object handle(Req r) throws IOException;
    }

    static final class ApiError extends RuntimeException {
        final int status;
        final int code;
        final String type;

        ApiError(int status, int code, String message) {
            this(status, code, message, "invalid_request");
        }

        ApiError(int status, int code, String message, String type) {
            super(message);
            this.status = status;
            this.code = code;
            this.type = type;
        }
    }

    static final class Raw {
        final int status;
        final String contentType;
        final byte[] bytes;
        final Map<String, String> headers = new HashMap<>();

        Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final class Req {
        final String verb;
        final String path;
        final Headers headers;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        final byte[] body;
        private JsonElement json;

        Req(String verb, String path, Headers headers, byte[] body) {
            this.verb = verb;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        String p(String name) {
            return params.get(name);
        }

        int pi(String name) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                throw new ApiError(400, 100001, "Invalid " + name);
            }
        }

        long pl(String name) {
            try {
                return Long.parseLong(params.get(name));
            } catch (RuntimeException e) {
                throw new ApiError(400, 100001, "Invalid " + name);
            }
        }

        String q(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        long ql(String name, long def) {
            try {
                return q(name) == null ? def : Long.parseLong(q(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        JsonElement json() {
            if (json == null) {
                json = Json.parse(new String(body, StandardCharsets.UTF_8));
            }
            return json;
        }

        JsonObject obj() {
            JsonElement e = json();
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        String token() {
            String auth = header("Authorization");
            if (auth == null || auth.trim().isEmpty()) {
                return null;
            }
            auth = auth.trim();
            return auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : auth;
        }

        Store.User userOrNull() {
            return store.userByToken(token());
        }

        Store.User me() {
            Store.User user = userOrNull();
            if (user == null) {
                throw new ApiError(401, 101103, "Invalid access token", "unauthorized");
            }
            return user;
        }
    }

    private static final class Route {
        final String verb;
        final String[] parts;
        final Handler handler;

        Route(String verb, String[] parts, Handler handler) {
            this.verb = verb;
            this.parts = parts;
            this.handler = handler;
        }
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    Router(Store store) {
        this.store = store;
    }

    /** pattern is "VERB path" with {name} segments, from the server root, e.g. "GET /api/v2/users/{userId}". */
    Router on(String verbAndPattern, Handler handler) {
        int space = verbAndPattern.indexOf(' ');
        routes.add(new Route(verbAndPattern.substring(0, space), split(verbAndPattern.substring(space + 1)), handler));
        return this;
    }

    private static String[] split(String path) {
        String p = path.replaceAll("/+", "/");
        if (p.startsWith("/")) {
            p = p.substring(1);
        }
        if (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            Req req = new Req(ex.getRequestMethod().toUpperCase(), rawPath, ex.getRequestHeaders(), readBody(ex));
            parseQuery(ex.getRequestURI().getRawQuery(), req.query);
            Object result;
            try {
                result = dispatch(req);
            } catch (ApiError e) {
                JsonObject body = Json.obj("result", 0, "error_code", e.code, "error_message", e.getMessage(),
                        "error_type", e.type);
                result = new Raw(e.status, "application/json", Json.text(body).getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                e.printStackTrace();
                JsonObject body = Json.obj("result", 0, "error_code", 500, "error_message", String.valueOf(e),
                        "error_type", "server_error");
                result = new Raw(500, "application/json", Json.text(body).getBytes(StandardCharsets.UTF_8));
            }
            Raw raw = result instanceof Raw ? (Raw) result
                    : new Raw(200, "application/json; charset=utf-8",
                    Json.text(result == null ? JsonNull.INSTANCE : Json.tree(result)).getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", raw.contentType);
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            for (Map.Entry<String, String> h : raw.headers.entrySet()) {
                ex.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            boolean head = "HEAD".equals(req.verb);
            ex.sendResponseHeaders(raw.status, head || raw.bytes.length == 0 ? -1 : raw.bytes.length);
            if (!head && raw.bytes.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(raw.bytes);
                }
            }
        } finally {
            ex.close();
        }
    }

    private Object dispatch(Req req) throws IOException {
        String[] parts = split(req.path);
        Route best = null;
        int bestLiterals = -1;
        boolean pathMatched = false;
        for (Route route : routes) {
            if (route.parts.length != parts.length) {
                continue;
            }
            int literals = 0;
            boolean match = true;
            for (int i = 0; i < parts.length && match; i++) {
                String pattern = route.parts[i];
                if (pattern.startsWith("{")) {
                    continue;
                }
                if (pattern.equals("*") || pattern.equals(decode(parts[i]))) {
                    literals++;
                } else {
                    match = false;
                }
            }
            if (!match) {
                continue;
            }
            pathMatched = true;
            boolean verbOk = route.verb.equals(req.verb) || (route.verb.equals("GET") && req.verb.equals("HEAD"));
            if (verbOk && literals > bestLiterals) {
                best = route;
                bestLiterals = literals;
            }
        }
        if (best == null) {
            throw new ApiError(pathMatched ? 405 : 404, pathMatched ? 405 : 404,
                    (pathMatched ? "Method not allowed: " : "Not found: ") + req.verb + " " + req.path, "not_found");
        }
        for (int i = 0; i < parts.length; i++) {
            String pattern = best.parts[i];
            if (pattern.startsWith("{")) {
                req.params.put(pattern.substring(1, pattern.length() - 1), decode(parts[i]));
            }
        }
        synchronized (store) {
            return best.handler.handle(req);
        }
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
