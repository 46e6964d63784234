/*
 * Stand-in for the school's server (not available here): a small HTTP server on this machine that answers
 * the app's requests from the seed data beside it (seed.json) and from what earlier requests stored.
 * Always HTTP 200 with JSON; failures are "status":"false". "{server}" in the data is this server's URL.
 */
package com.alridex.lgic.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

public class SchoolServer {

    /** One request: its path (app id segment removed), form and query parameters, and headers (lower case). */
    public static class Request {
        public String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    public interface Handler {
        Object handle(Request request);
    }

    public static final SimpleDateFormat DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    static {
        DATE_TIME.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    final JsonObject data;

    public SchoolServer(int port) throws IOException {
        try (InputStream in = SchoolServer.class.getResourceAsStream("seed.json")) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        ContentEndpoints.register(this);
        AccountEndpoints.register(this);
        AboutEndpoints.register(this);
        FinanceEndpoints.register(this);
        BusEndpoints.register(this);
        ResultsEndpoints.register(this);
        RoutineEndpoints.register(this);
        ComplaintEndpoints.register(this);
        HomeEndpoints.register(this);
        MediaEndpoints.register(this);
        DownloadsEndpoints.register(this);
        MeridianEndpoints.register(this);
        StartEndpoints.register(this);
    }

    public static SchoolServer start() throws IOException {
        SchoolServer server = new SchoolServer(0);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds a handler for a path; "*" at the end matches any rest of the path. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Adds the top-level entries of another seed file (beside this class) to the data. */
    public void load(String resource) {
        try (InputStream in = SchoolServer.class.getResourceAsStream(resource)) {
            JsonObject more = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            more.entrySet().forEach(entry -> data.add(entry.getKey(), entry.getValue()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A section of the data, created empty when missing. */
    public JsonObject section(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonObject());
        }
        return data.getAsJsonObject(name);
    }

    /** The student whose account id is app_user_id and whose Public-key header matches, or null. */
    public JsonObject student(Request request) {
        JsonObject student = studentById(request.param("app_user_id"));
        String key = request.headers.get("public-key");
        return student != null && (key == null || key.equals(student.get("public_key").getAsString())) ? student : null;
    }

    public JsonObject studentById(String appUserId) {
        for (JsonElement element : data.getAsJsonArray("students")) {
            if (element.getAsJsonObject().get("app_user_id").getAsString().equals(appUserId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Marks a section as changed now, for checkToUpdate. */
    public void changed(String section) {
        section("changed").addProperty(section, now());
    }

    public static String now() {
        synchronized (DATE_TIME) {
            return DATE_TIME.format(new Date());
        }
    }

    public static JsonObject status(String status, Object message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.add("message", message instanceof JsonElement ? (JsonElement) message : new Gson().toJsonTree(message));
        return answer;
    }

    /** Items of an array whose field equals the value. */
    public static JsonArray filter(JsonArray items, String field, String value) {
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            JsonElement own = item.getAsJsonObject().get(field);
            if (own != null && own.getAsString().equals(value)) {
                result.add(item);
            }
        }
        return result;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        String path = exchange.getRequestURI().getRawPath().replaceAll("/(YOUR_APP_ID|226)(?=/|$)", "");
        request.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        exchange.getRequestHeaders().forEach((name, values) -> request.headers.put(name.toLowerCase(), values.get(0)));
        parse(exchange.getRequestURI().getRawQuery(), request.params);
        parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), request.params);

        Object answer;
        synchronized (this) {
            answer = dispatch(request);
        }
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (answer instanceof byte[]) {
            body = (byte[]) answer;
            type = request.path.endsWith(".pdf") ? "application/pdf" : "image/png";
        } else {
            String text = answer instanceof String ? (String) answer : new Gson().toJson(answer);
            type = text.startsWith("<") ? "text/html; charset=utf-8" : type;
            body = text.replace("{server}", url()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object dispatch(Request request) {
        Handler handler = routes.get(request.path);
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            String key = route.getKey();
            if (handler == null && key.endsWith("*") && request.path.startsWith(key.substring(0, key.length() - 1))) {
                handler = route.getValue();
            }
        }
        if (handler == null) {
            return status("false", "Unknown request " + request.path);
        }
        return handler.handle(request);
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        SchoolServer server = new SchoolServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.http.start();
        System.out.println("School server at " + server.url());
    }
}
