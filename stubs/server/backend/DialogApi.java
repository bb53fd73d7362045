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
            JsonObject data = backend.chapter(call, "dialogues", "没有找到该章节的对话");
            if (data == null) {
                return;
            }
            for (JsonElement role : data.getAsJsonArray("roles")) {
                for (String key : new String[]{"gif_1", "gif_2"}) {
                    role.getAsJsonObject().addProperty(key, url(Backend.text(role.getAsJsonObject(), key)));
                }
            }
            for (JsonElement sentence : data.getAsJsonArray("sentences")) {
                sentence.getAsJsonObject().addProperty("audio", url(Backend.text(sentence.getAsJsonObject(), "audio")));
            }
            call.ok(data);
        });
        backend.route("/dialog/file/*", call -> backend.serveFile(call, "/dialog/file/"));
        backend.route("/s/task/result/dialog", call -> result(call));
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
        JsonObject submission = backend.submission(call, "4", "dialogues");
        if (submission == null) {
            return;
        }
        JsonObject dialogue = dialogue(Backend.text(submission, "cid"));
        Map<String, JsonObject> spoken = new HashMap<String, JsonObject>();
        int sum = 0;
        JsonArray scores = submission.getAsJsonArray("score_list");
        for (JsonElement element : scores) {
            spoken.put(Backend.text(element.getAsJsonObject(), "id"), element.getAsJsonObject());
            sum += Backend.number(element.getAsJsonObject(), "score");
        }
        JsonArray sentences = new JsonArray();
        for (JsonElement element : dialogue.getAsJsonArray("sentences")) {
            JsonObject source = element.getAsJsonObject();
            JsonObject item = spoken.get(Backend.text(source, "id"));
            JsonObject sentence = new JsonObject();
            sentence.addProperty("id", Backend.text(source, "id"));
            sentence.addProperty("audio", url(Backend.text(source, "audio")));
            sentence.addProperty("audio_text", Backend.text(source, "audio_text"));
            sentence.addProperty("text", Backend.text(item == null ? source : item, item == null ? "audio_text" : "answer"));
            sentence.addProperty("mgrade", item == null ? "" : Backend.grade(Backend.number(item, "score")));
            sentence.addProperty("user_audio", item == null ? "" : Backend.text(item, "recording"));
            sentences.add(sentence);
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", Backend.text(dialogue, "title"));
        data.addProperty("grade", Backend.grade(scores.size() == 0 ? 0 : sum / scores.size()));
        data.addProperty("is_talk", scores.size() > 0);
        data.add("sentences", sentences);
        call.ok(data);
    }
}
