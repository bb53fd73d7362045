/*
 * Stub backend: English lessons by chapter (cid), with their sentence audio files, and the stored
 * results of the lesson read-along (type 3) and recitation (type 6) tasks, built from the student's
 * submission (s/task/study_submit), the read-along graded from the submitted scores.
 */
package backend;

import static backend.Backend.grade;
import static backend.Backend.number;
import static backend.Backend.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

class LessonApi {

    private final Backend backend;

    LessonApi(final Backend backend) {
        this.backend = backend;
        backend.route("/s/lesson/detail", call -> {
            JsonObject data = backend.chapter(call, "lessons", "没有找到该课文");
            if (data == null) {
                return;
            }
            Set<String> speakers = new HashSet<String>();
            for (JsonElement sentence : sentences(data)) {
                JsonObject s = sentence.getAsJsonObject();
                s.addProperty("audio", audio(s));
                speakers.add(text(s, "name_en"));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("response", "ok");
            reply.addProperty("error", "");
            reply.addProperty("message", "");
            reply.addProperty("oneRule", speakers.size() <= 1);
            reply.add("data", data);
            call.sendJson(reply);
        });
        backend.route("/lesson/file/*", call -> backend.serveFile(call, "/lesson/file/"));
        backend.route("/s/task/result/repeat", call -> {
            JsonObject submission = backend.submission(call, "3", "lessons");
            if (submission == null) {
                return;
            }
            JsonObject lesson = lesson(submission.get("cid").getAsString());
            JsonArray rows = new JsonArray();
            int sum = 0;
            JsonArray scores = submission.getAsJsonArray("score_list");
            for (JsonElement element : scores) {
                JsonObject item = element.getAsJsonObject();
                int score = number(item, "score");
                sum += score;
                JsonObject row = new JsonObject();
                for (JsonElement s : sentences(lesson)) {
                    JsonObject sentence = s.getAsJsonObject();
                    if (text(sentence, "id").equals(text(item, "id"))) {
                        row.addProperty("id", text(sentence, "id"));
                        row.addProperty("audio_text", text(sentence, "text"));
                        row.addProperty("translation", text(sentence, "translation"));
                        row.addProperty("name_en", text(sentence, "name_en"));
                        row.addProperty("duration", number(sentence, "duration"));
                        row.addProperty("audio", audio(sentence));
                    }
                }
                row.addProperty("text", text(item, "answer"));
                row.addProperty("mgrade", grade(score));
                row.addProperty("user_audio", text(item, "recording"));
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("title", title(lesson));
            data.addProperty("grade", grade(scores.size() == 0 ? 0 : sum / scores.size()));
            data.addProperty("is_talk", false);
            data.add("sentences", rows);
            call.ok(data);
        });
        backend.route("/s/task/result/recite", call -> {
            JsonObject submission = backend.submission(call, "6", "lessons");
            if (submission == null) {
                return;
            }
            JsonObject lesson = lesson(submission.get("cid").getAsString());
            JsonArray scores = submission.getAsJsonArray("score_list");
            JsonArray rows = new JsonArray();
            for (JsonElement s : sentences(lesson)) {
                JsonObject sentence = s.getAsJsonObject().deepCopy();
                sentence.addProperty("audio", audio(sentence));
                rows.add(sentence);
            }
            JsonObject data = new JsonObject();
            data.addProperty("title", title(lesson));
            data.addProperty("user_audio", scores.size() == 0 ? "" : text(scores.get(0).getAsJsonObject(), "recording"));
            data.addProperty("user_audiotime", submission.has("time") ? submission.get("time").getAsLong() : 0);
            data.add("sentences", rows);
            call.ok(data);
        });
    }

    private JsonObject lesson(String cid) {
        JsonObject lessons = backend.data.getAsJsonObject("lessons");
        return lessons.has(cid) ? lessons.getAsJsonObject(cid) : null;
    }

    private static JsonArray sentences(JsonObject lesson) {
        return lesson.getAsJsonObject("lesson").getAsJsonArray("sentences");
    }

    private static String title(JsonObject lesson) {
        return text(lesson.getAsJsonObject("lesson").getAsJsonObject("chapter"), "name");
    }

    private String audio(JsonObject sentence) {
        String name = text(sentence, "audio");
        return name.isEmpty() || name.startsWith("http") ? name : backend.url() + "/lesson/file/" + name;
    }

}
