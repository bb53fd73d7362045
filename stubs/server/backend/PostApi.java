/*
 * Stub backend: posts under a message (pictures, voice notes, videos), the uploads they carry
 * (a picture in one request, or a recording in chunks that are joined once the last arrives), the
 * uploaded files served back, and the message's page that lists its posts.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class PostApi {

    private final Backend backend;
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /** Chunks received so far, by the sending client. */
    private final Map<String, List<byte[]>> chunks = new HashMap<String, List<byte[]>>();

    PostApi(final Backend backend) {
        this.backend = backend;
        backend.route("/upload/notify", call -> {
            if (call.body.length == 0) {
                call.fail("file", "文件为空");
                return;
            }
            String name = store(call.body, "");
            JsonObject reply = reply();
            reply.addProperty("status", 1);
            reply.addProperty("file_name", name);
            reply.addProperty("file_url", backend.url() + "/files/" + name);
            reply.addProperty("file_size", String.valueOf(call.body.length));
            call.sendJson(reply);
        });
        backend.route("/block_upload/", this::chunk);
        backend.route("/files/*", call -> {
            String name = call.path.substring("/files/".length());
            byte[] bytes = files.get(name);
            if (bytes == null) {
                call.send(404, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String type = URLConnection.guessContentTypeFromName(name);
            if (type == null) {
                type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
            }
            call.send(200, type == null ? "application/octet-stream" : type, bytes);
        });
        backend.route("/message/post", this::post);
        backend.route("/stu/message/*", this::page);
    }

    private String store(byte[] bytes, String extension) {
        String name = UUID.randomUUID().toString().replace("-", "") + extension;
        files.put(name, bytes);
        return name;
    }

    private static JsonObject reply() {
        JsonObject reply = new JsonObject();
        reply.addProperty("response", "ok");
        return reply;
    }

    /**
     * One chunk (index of total, counted from 1); the answer's url stays "" until the last.
     */
    private void chunk(Backend.Call call) throws IOException {
        Map<String, byte[]> form = form(call);
        String client = call.exchange.getRemoteAddress().getAddress().getHostAddress();
        int total = number(form.get("total"));
        int index = number(form.get("index"));
        byte[] data = form.get("data");
        String url = "";
        synchronized (chunks) {
            if (index == 1) {
                chunks.put(client, new ArrayList<byte[]>());
            }
            List<byte[]> received = chunks.get(client);
            if (data == null || received == null || index != received.size() + 1 || index > total) {
                chunks.remove(client);
                call.fail("chunk", "分片错误，请重新上传");
                return;
            }
            received.add(data);
            if (index == total) {
                chunks.remove(client);
                ByteArrayOutputStream joined = new ByteArrayOutputStream();
                for (byte[] piece : received) {
                    joined.write(piece);
                }
                String fileName = new String(form.getOrDefault("fileName", new byte[0]), StandardCharsets.UTF_8);
                String name = store(joined.toByteArray(), fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
                url = backend.url() + "/files/" + name;
            }
        }
        JsonObject reply = reply();
        reply.addProperty("url", url);
        call.sendJson(reply);
    }

    private static int number(byte[] field) {
        String text = field == null ? "" : new String(field, StandardCharsets.UTF_8).trim();
        return text.matches("\\d+") ? Integer.parseInt(text) : 0;
    }

    /**
     * The parts of a multipart/form-data body, by name.
     */
    private static Map<String, byte[]> form(Backend.Call call) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        String type = call.exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        byte[] delimiter = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.UTF_8);
        byte[] body = call.body;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int from = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, from);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), from);
            String headers = new String(body, from, headersEnd - from, StandardCharsets.UTF_8);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                int dataFrom = headersEnd + 4;
                byte[] value = new byte[next - 2 - dataFrom];
                System.arraycopy(body, dataFrom, value, 0, value.length);
                parts.put(headers.substring(name + 6, headers.indexOf('"', name + 6)), value);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = from; i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * Stores a post (type 1 pictures, 2 voice, 3 video) by the signed-in student under its message.
     */
    private void post(Backend.Call call) throws IOException {
        JsonObject account = backend.account(call);
        if (account == null) {
            call.fail("login", "请先登录");
            return;
        }
        JsonObject body = call.json();
        JsonObject message = message(body.has("message_id") ? body.get("message_id").getAsString() : "");
        int type = body.has("type") ? body.get("type").getAsInt() : 0;
        if (message == null || type < 1 || type > 3) {
            call.fail("message", "活动不存在");
            return;
        }
        JsonArray urls = new JsonArray();
        if (body.has("url")) {
            for (JsonElement url : body.getAsJsonArray("url")) {
                if (!url.getAsString().isEmpty()) {
                    urls.add(url.getAsString());
                }
            }
        }
        String content = body.has("content") ? body.get("content").getAsString().trim() : "";
        if (content.isEmpty() && urls.size() == 0) {
            call.fail("content", "请输入文字或上传文件");
            return;
        }
        JsonObject post = new JsonObject();
        post.addProperty("name", account.get("name").getAsString());
        post.addProperty("type", type);
        post.addProperty("content", content);
        post.add("url", urls);
        synchronized (backend) {
            message.getAsJsonArray("posts").add(post);
        }
        call.ok("");
    }

    private JsonObject message(String id) {
        JsonObject messages = backend.data.getAsJsonObject("messages");
        return messages.has(id) ? messages.getAsJsonObject(id) : null;
    }

    /**
     * The message's page: its posts, newest first, and the links that add one.
     */
    private void page(Backend.Call call) throws IOException {
        String id = call.path.substring("/stu/message/".length());
        JsonObject message = message(id);
        if (message == null) {
            call.send(404, "text/plain", "no message".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html>\n<head><meta charset=\"utf-8\"><title>")
                .append(escape(message.get("title").getAsString())).append("</title></head>\n<body>\n<h3>")
                .append(escape(message.get("title").getAsString())).append("</h3>\n<p>");
        for (String[] link : new String[][]{{"ys_notify", "发图文"}, {"ys_video", "录视频"}, {"ys_audio", "录语音"}}) {
            html.append("<a href=\"javascript:appobject.Interactive('").append(link[0]).append(',').append(id)
                    .append(",'+location.href)\">").append(link[1]).append("</a> ");
        }
        html.append("</p>\n<ul>\n");
        JsonArray posts;
        synchronized (backend) {
            posts = message.getAsJsonArray("posts").deepCopy();
        }
        for (int i = posts.size() - 1; i >= 0; i--) {
            JsonObject post = posts.get(i).getAsJsonObject();
            html.append("<li>").append(escape(post.get("name").getAsString())).append("：")
                    .append(escape(post.get("content").getAsString()));
            for (JsonElement url : post.getAsJsonArray("url")) {
                String src = escape(url.getAsString());
                int type = post.get("type").getAsInt();
                if (type == 1) {
                    html.append("<br><img src=\"").append(src).append("\" width=\"100\">");
                } else if (type == 2) {
                    html.append("<br><audio controls src=\"").append(src).append("\"></audio>");
                } else {
                    html.append("<br><a href=\"javascript:appobject.Interactive('ys_play_video,").append(src).append(',')
                            .append(escape(message.get("title").getAsString())).append("')\">播放视频</a>");
                }
            }
            html.append("</li>\n");
        }
        html.append("</ul>\n</body>\n</html>\n");
        call.send(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
