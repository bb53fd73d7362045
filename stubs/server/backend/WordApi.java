/*
 * Stub backend: English word lists by chapter (cid), with their audio and picture files, the
 * homework submissions (s/task/study_submit, any type_id, kept per task and student) and the
 * stored results of the word read-aloud and dictation tasks, graded from the submitted scores.
 */
package backend;

import static backend.Backend.grade;
import static backend.Backend.number;
import static backend.Backend.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

class WordApi {

    private final Backend backend;

    WordApi(final Backend backend) {
        this.backend = backend;
        backend.route("/s/word/list", call -> {
            JsonObject data = backend.chapter(call, "word_lists", "没有找到该章节的单词");
            if (data == null) {
                return;
            }
            for (JsonElement word : data.getAsJsonArray("words")) {
                for (String key : new String[]{"audio", "image"}) {
                    JsonObject w = word.getAsJsonObject();
                    if (w.has(key) && !w.get(key).getAsString().isEmpty()) {
                        w.addProperty(key, backend.url() + "/word/file/" + w.get(key).getAsString());
                    }
                }
            }
            call.ok(data);
        });
        backend.route("/word/file/*", call -> backend.serveFile(call, "/word/file/"));
        backend.route("/s/task/study_submit", call -> {
            JsonObject account = backend.signedIn(call);
            if (account == null) {
                return;
            }
            JsonObject body = call.json();
            String task = body.has("task_id") ? body.get("task_id").getAsString() : "";
            if (task.isEmpty() || !body.has("score_list") || !body.get("score_list").isJsonArray()) {
                call.fail("params", "提交的数据不完整");
                return;
            }
            synchronized (backend) {
                JsonObject submissions = backend.data.getAsJsonObject("submissions");
                if (!submissions.has(task)) {
                    submissions.add(task, new JsonObject());
                }
                body.addProperty("time", System.currentTimeMillis());
                submissions.getAsJsonObject(task).add(account.get("user_id").getAsString(), body);
            }
            call.ok(new JsonObject());
        });
        backend.route("/s/task/result/word_read", call -> result(call, "1"));
        backend.route("/s/task/result/word_write", call -> result(call, "2"));
    }

    private JsonObject wordList(String cid) {
        JsonObject lists = backend.data.getAsJsonObject("word_lists");
        return lists.has(cid) ? lists.getAsJsonObject(cid) : null;
    }

    /**
     * The student's stored submission of a read (type 1) or write (type 2) task, word by word,
     * with a grade for each word and for the whole from the submitted scores.
     */
    private void result(Backend.Call call, String type) throws IOException {
        JsonObject submission = backend.submission(call, type, "word_lists");
        if (submission == null) {
            return;
        }
        JsonObject list = wordList(text(submission, "cid"));
        JsonArray words = new JsonArray();
        int sum = 0;
        JsonArray scores = submission.getAsJsonArray("score_list");
        for (JsonElement element : scores) {
            JsonObject item = element.getAsJsonObject();
            int score = number(item, "score");
            sum += score;
            JsonObject word = new JsonObject();
            for (JsonElement w : list.getAsJsonArray("words")) {
                if (w.getAsJsonObject().get("id").getAsString().equals(text(item, "id"))) {
                    JsonObject source = w.getAsJsonObject();
                    word.addProperty("text", text(source, "word"));
                    word.addProperty("translation", text(source, "translation"));
                    word.addProperty("phonetic", text(source, "phonetic"));
                    word.addProperty("audio", source.has("audio") ? backend.url() + "/word/file/" + text(source, "audio") : "");
                }
            }
            word.addProperty("user_answer", text(item, "answer"));
            word.addProperty("user_audio", text(item, "recording"));
            word.addProperty("mgrade", grade(score));
            word.addProperty("result", number(item, "result"));
            words.add(word);
        }
        JsonObject data = new JsonObject();
        data.addProperty("name", text(list, "chapter_name"));
        data.addProperty("grade", grade(scores.size() == 0 ? 0 : sum / scores.size()));
        data.add("words", words);
        call.ok(data);
    }

}
