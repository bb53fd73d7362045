/*
 * Stub backend: a small stand-in for the app's servers, which can't be had here. It listens on
 * 127.0.0.1, keeps its state in memory, seeded from stubs/server/data.json, and answers in the
 * envelope the app reads ({response, error, message, data}). Each area registers its routes.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class Backend {

    public interface Route {
        void handle(Call call) throws IOException;
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    public final JsonObject data;
    private final File dataFile;
    public final List<JsonObject> loginLogs = new ArrayList<JsonObject>();
    public final Map<String, JsonObject> sessions = new ConcurrentHashMap<String, JsonObject>();

    public Backend(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", exchange -> dispatch(exchange));
        new SystemApi(this);
        new HomeApi(this);
        new AccountApi(this);
        new PostApi(this);
        new WordApi(this);
        new LessonApi(this);
        new DialogApi(this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /**
     * Signs the account in: the token answers as the tbkt_token cookie of its later requests.
     */
    public String openSession(JsonObject account) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        return token;
    }

    /**
     * The signed-in account of a request, or null.
     */
    public JsonObject account(Call call) {
        return sessions.get(call.cookie("tbkt_token"));
    }

    public synchronized JsonObject findAccount(String field, String value) {
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            if (account.getAsJsonObject().has(field) && account.getAsJsonObject().get(field).getAsString().equals(value)) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The signed-in account of a request; without one it answers "no_user" and returns null.
     */
    public JsonObject signedIn(Call call) throws IOException {
        JsonObject account = account(call);
        if (account == null) {
            call.fail("no_user", "请先登录");
        }
        return account;
    }

    /**
     * The signed-in student's stored submission (s/task/study_submit) of the request's task_id, when
     * it is of the given type_id and its cid is under the given data key; otherwise it answers
     * "no_result" and returns null.
     */
    public JsonObject submission(Call call, String type, String chapters) throws IOException {
        JsonObject account = signedIn(call);
        if (account == null) {
            return null;
        }
        JsonObject submission = null;
        synchronized (this) {
            JsonObject byStudent = data.getAsJsonObject("submissions").getAsJsonObject(text(call.json(), "task_id"));
            if (byStudent != null && byStudent.has(account.get("user_id").getAsString())) {
                submission = byStudent.getAsJsonObject(account.get("user_id").getAsString()).deepCopy();
            }
        }
        if (submission == null || !type.equals(text(submission, "type_id"))
                || !data.getAsJsonObject(chapters).has(text(submission, "cid"))) {
            call.fail("no_result", "没有找到该作业的结果");
            return null;
        }
        return submission;
    }

    /**
     * For the signed-in student, a copy of the chapter under the given data key named by the
     * request's cid; otherwise it answers the failure ("no_user", or "no_cid" with the message)
     * and returns null.
     */
    public JsonObject chapter(Call call, String chapters, String missing) throws IOException {
        if (signedIn(call) == null) {
            return null;
        }
        JsonObject all = data.getAsJsonObject(chapters);
        String cid = text(call.json(), "cid");
        if (!all.has(cid)) {
            call.fail("no_cid", missing);
            return null;
        }
        return all.getAsJsonObject(cid).deepCopy();
    }

    /**
     * Serves the data file named by the rest of the path after prefix.
     */
    public void serveFile(Call call, String prefix) throws IOException {
        String name = call.path.substring(prefix.length());
        if (name.contains("/") || name.startsWith(".")) {
            call.send(404, "text/plain", new byte[0]);
            return;
        }
        call.send(200, name.endsWith(".png") ? "image/png" : "audio/wav", file(name));
    }

    public static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    public static int number(JsonObject object, String key) {
        try {
            return Integer.parseInt(text(object, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The letter grade of a score: D below 60, C below 70, B below 80, otherwise A.
     */
    public static String grade(int score) {
        return score < 60 ? "D" : score < 70 ? "C" : score < 80 ? "B" : "A";
    }

    public byte[] file(String name) throws IOException {
        return Files.readAllBytes(new File(dataFile.getParentFile(), name).toPath());
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        Route route = routes.get(call.path);
        String prefix = call.path;
        while (route == null && prefix.lastIndexOf('/') > 0) {
            prefix = prefix.substring(0, prefix.lastIndexOf('/'));
            route = routes.get(prefix + "/*");
        }
        try {
            if (route == null) {
                call.send(404, "text/plain", ("no route " + call.path).getBytes(StandardCharsets.UTF_8));
            } else {
                route.handle(call);
            }
        } catch (RuntimeException e) {
            call.send(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * One request and its answer.
     */
    public static class Call {
        public final HttpExchange exchange;
        public final String path;
        public final Map<String, String> query = new HashMap<String, String>();
        public final byte[] body;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            path = exchange.getRequestURI().getPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            body = readAll(exchange.getRequestBody());
        }

        public JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }

        public String cookie(String name) {
            for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<String>())) {
                for (String part : header.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        return kv[1];
                    }
                }
            }
            return "";
        }

        public void ok(Object data) throws IOException {
            JsonObject reply = envelope("ok", "", "");
            reply.add("data", new Gson().toJsonTree(data));
            sendJson(reply);
        }

        public void fail(String error, String message) throws IOException {
            sendJson(envelope("fail", error, message));
        }

        public void sendJson(JsonElement json) throws IOException {
            send(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public void send(int status, String type, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }

        private static JsonObject envelope(String response, String error, String message) {
            JsonObject reply = new JsonObject();
            reply.addProperty("response", response);
            reply.addProperty("error", error);
            reply.addProperty("message", message);
            return reply;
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

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File("stubs/server/data.json"));
        System.out.println("stub backend on " + backend.url());
    }
}
