/*
 * Stub backend: English role-play dialogues by chapter (cid), with their audio and role pictures,
 * and the stored result of a dialogue task (type_id 4 in s/task/study_submit), each line graded
 * from its submitted score and the whole from their mean.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class DialogApi {

    private final Backend backend;

    DialogApi(final Backend backend) {
        this.backend = backend;
        backend.route("/s/dialog/detail", call -> {
            if (signedIn(call) == null) {
                return;
            }
            JsonObject dialogue = dialogue(WordApi.text(call.json(), "cid"));
            if (dialogue == null) {
                call.fail("no_cid", "没有找到该章节的对话");
                return;
            }
            JsonObject data = dialogue.deepCopy();
            for (JsonElement role : data.getAsJsonArray("roles")) {
                for (String key : new String[]{"gif_1", "gif_2"}) {
                    role.getAsJsonObject().addProperty(key, url(WordApi.text(role.getAsJsonObject(), key)));
                }
            }
            for (JsonElement sentence : data.getAsJsonArray("sentences")) {
                sentence.getAsJsonObject().addProperty("audio", url(WordApi.text(sentence.getAsJsonObject(), "audio")));
            }
            call.ok(data);
        });
        backend.route("/dialog/file/*", call -> {
            String name = call.path.substring("/dialog/file/".length());
            if (name.contains("/") || name.startsWith(".")) {
                call.send(404, "text/plain", new byte[0]);
                return;
            }
            call.send(200, name.endsWith(".png") ? "image/png" : "audio/wav", backend.file(name));
        });
        backend.route("/s/task/result/dialog", call -> result(call));
    }

    private JsonObject signedIn(Backend.Call call) throws IOException {
        JsonObject account = backend.account(call);
        if (account == null) {
            call.fail("no_user", "请先登录");
        }
        return account;
    }

    private JsonObject dialogue(String cid) {
        JsonObject dialogues = backend.data.getAsJsonObject("dialogues");
        return dialogues.has(cid) ? dialogues.getAsJsonObject(cid) : null;
    }

    private String url(String name) {
        return name.isEmpty() ? "" : backend.url() + "/dialog/file/" + name;
    }

    /**
     * Every line of the task's dialogue; the lines the student spoke carry the submitted answer
     * (bad words in <em>), recording and grade, the others an empty user_audio.
     */
    private void result(Backend.Call call) throws IOException {
        JsonObject account = signedIn(call);
        if (account == null) {
            return;
        }
        String user = account.get("user_id").getAsString();
        JsonObject submission = null;
        synchronized (backend) {
            JsonObject byStudent = backend.data.getAsJsonObject("submissions").getAsJsonObject(WordApi.text(call.json(), "task_id"));
            if (byStudent != null && byStudent.has(user)) {
                submission = byStudent.getAsJsonObject(user).deepCopy();
            }
        }
        JsonObject dialogue = submission == null ? null : dialogue(WordApi.text(submission, "cid"));
        if (dialogue == null || !"4".equals(WordApi.text(submission, "type_id"))) {
            call.fail("no_result", "没有找到该作业的结果");
            return;
        }
        Map<String, JsonObject> spoken = new HashMap<String, JsonObject>();
        int sum = 0;
        JsonArray scores = submission.getAsJsonArray("score_list");
        for (JsonElement element : scores) {
            spoken.put(WordApi.text(element.getAsJsonObject(), "id"), element.getAsJsonObject());
            sum += WordApi.number(element.getAsJsonObject(), "score");
        }
        JsonArray sentences = new JsonArray();
        for (JsonElement element : dialogue.getAsJsonArray("sentences")) {
            JsonObject source = element.getAsJsonObject();
            JsonObject item = spoken.get(WordApi.text(source, "id"));
            JsonObject sentence = new JsonObject();
            sentence.addProperty("id", WordApi.text(source, "id"));
            sentence.addProperty("audio", url(WordApi.text(source, "audio")));
            sentence.addProperty("audio_text", WordApi.text(source, "audio_text"));
            sentence.addProperty("text", WordApi.text(item == null ? source : item, item == null ? "audio_text" : "answer"));
            sentence.addProperty("mgrade", item == null ? "" : WordApi.grade(WordApi.number(item, "score")));
            sentence.addProperty("user_audio", item == null ? "" : WordApi.text(item, "recording"));
            sentences.add(sentence);
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", WordApi.text(dialogue, "title"));
        data.addProperty("grade", WordApi.grade(scores.size() == 0 ? 0 : sum / scores.size()));
        data.addProperty("is_talk", scores.size() > 0);
        data.add("sentences", sentences);
        call.ok(data);
    }
}
