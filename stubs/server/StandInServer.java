package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the company's drive server: a small in-memory HTTP server on the loopback address
 * that serves the endpoints the app's restful *Api classes ask for and does the work on the data
 * it holds, seeded from seed.json beside it. A route's String answer is served as text, a byte
 * array as it is, anything else as JSON. Errors answer {"error": name, "message": text} with
 * the error names the app checks.
 */
public class StandInServer {

    /** One endpoint's work. */
    public interface Route {
        Object handle(Call call) throws ServerError;
    }

    /** An error answer; answer holds what it tells beside the error's name and message. */
    public static class ServerError extends Exception {
        final int status;
        final String error;
        final JsonObject answer = new JsonObject();

        public ServerError(int status, String error, String message) {
            super(message);
            this.status = status;
            this.error = error;
        }
    }

    /** One request: its parameters (query and JSON body) and its session. */
    public class Call {
        public final String method;
        public final String path;
        public final JsonObject params = new JsonObject();
        /** The request's body as sent. */
        public final byte[] bytes;
        final String token;

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath().substring(1);
            token = exchange.getRequestHeaders().getFirst("Auth-Token");
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int split = pair.indexOf('=');
                    if (split > 0) {
                        params.addProperty(URLDecoder.decode(pair.substring(0, split), "UTF-8"),
                                URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
                    }
                }
            }
            bytes = readAll(exchange.getRequestBody());
            String body = new String(bytes, StandardCharsets.UTF_8);
            if (body.trim().startsWith("{") && !"application/octet-stream".equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    params.add(entry.getKey(), entry.getValue());
                }
            }
        }

        public String string(String name) {
            JsonElement value = params.get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }

        /** The session's user; refuses a request without a valid session or of an expired enterprise. */
        public JsonObject user() throws ServerError {
            Long id = token == null ? null : sessions.get(token);
            if (id == null) {
                throw new ServerError(401, "unauthorized", "Please log in again.");
            }
            JsonObject user = find("users", id);
            checkEnterprise(user);
            return user;
        }
    }

    final JsonObject data;
    final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer server;

    private StandInServer() throws IOException {
        try (InputStream seed = StandInServer.class.getResourceAsStream("seed.json")) {
            data = JsonParser.parseReader(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        AccountRoutes.register(this);
        InviteRoutes.register(this);
        LoginPageRoutes.register(this);
        UserRoutes.register(this);
        FolderRoutes.register(this);
        SearchRoutes.register(this);
        TransferRoutes.register(this);
        ContactRoutes.register(this);
        UploadRoutes.register(this);
        CollabRoutes.register(this);
        CommentRoutes.register(this);
        ProcessRoutes.register(this);
    }

    /** Starts a server with fresh seed data on a free loopback port. */
    public static StandInServer start() throws IOException {
        StandInServer standIn = new StandInServer();
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL, ending in "/". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    /** The object with this id in a top-level array of the data. */
    public JsonObject find(String array, long id) throws ServerError {
        for (JsonElement element : data.getAsJsonArray(array)) {
            if (element.getAsJsonObject().get("id").getAsLong() == id) {
                return element.getAsJsonObject();
            }
        }
        throw new ServerError(404, "resource_not_found", "The resource does not exist.");
    }

    public JsonArray array(String name) {
        return data.getAsJsonArray(name);
    }

    public String newSession(JsonObject user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.get("id").getAsLong());
        return token;
    }

    /** The expiry check of the user's enterprise: an enterprise past its date is refused. */
    void checkEnterprise(JsonObject user) throws ServerError {
        JsonObject enterprise = find("enterprises", user.get("enterprise_id").getAsLong());
        if (LocalDate.parse(enterprise.get("expires_at").getAsString()).isBefore(LocalDate.now())) {
            throw new ServerError(403, "enterprise_expired",
                    "The service of " + enterprise.get("name").getAsString() + " has expired.");
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        String body = null;
        byte[] bytes = null;
        String type = "application/json; charset=utf-8";
        try {
            Call call = new Call(exchange);
            Route route = routes.get(call.method + " " + call.path);
            int slash = call.path.lastIndexOf('/');
            if (route == null && slash > 0) {
                // a path that ends in an id (api/file/download/11) goes to the route written with {id}
                route = routes.get(call.method + " " + call.path.substring(0, slash + 1) + "{id}");
                call.params.addProperty("id", call.path.substring(slash + 1));
            }
            if (route == null) {
                throw new ServerError(404, "resource_not_found", "No such endpoint: " + call.path);
            }
            Object result;
            synchronized (this) {
                result = route.handle(call);
            }
            if (result instanceof byte[]) {
                type = "application/octet-stream";
                bytes = (byte[]) result;
            } else if (result instanceof String) {
                type = "text/html; charset=utf-8";
                body = (String) result;
            } else {
                body = new Gson().toJson(result);
            }
        } catch (ServerError e) {
            status = e.status;
            JsonObject error = e.answer;
            error.addProperty("error", e.error);
            error.addProperty("message", e.getMessage());
            body = error.toString();
        }
        if (bytes == null) {
            bytes = body.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
