/*
 * Stand-in for the ChiVox speech-scoring SDK's AIEngine (com.chivox), whose native library and
 * cloud scorer can't be had here. It keeps the calls the app makes: aiengine_new takes a config
 * with appKey, secretKey and an existing provision file and gives a handle (0 on failure);
 * aiengine_start opens a request from the JSON param (request.coreType, request.refText);
 * aiengine_feed takes 16 kHz mono 16-bit PCM; aiengine_stop scores it on a worker thread and
 * answers once through the callback, as JSON:
 *   {"tokenId","audioUrl","result":{"overall","details":[{"char","score"[,"phone":[{"char","score"}]]}]}}
 * A real pronunciation scorer is out of reach, so the score is plain loudness: each word of refText
 * gets an equal share of the recording, in order, and scores by its RMS level (-60 dBFS gives 0,
 * -10 dBFS and above gives 100); for "en.word.score" the letter groups of a word (vowel and
 * consonant runs) are its phones, each scored over its part of the word's share, and the word
 * scores their mean. overall is the mean of the words. The recording is not uploaded anywhere:
 * audioUrl names it by its token on a host that does not exist. Errors answer {"errId","error"}.
 */
package com.chivox;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AIEngine {

    public static final int AIENGINE_MESSAGE_TYPE_JSON = 1;

    public interface aiengine_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    private static final Pattern PHONES = Pattern.compile("[aeiouy]+|[^aeiouy\\W\\d_]+", Pattern.CASE_INSENSITIVE);
    private static long handles = 0;
    private static final Map<Long, Request> engines = new ConcurrentHashMap<Long, Request>();
    private static final ExecutorService scorer = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "aiengine");
        thread.setDaemon(true);
        return thread;
    });

    /** The request in progress on an engine handle. */
    private static class Request {
        String token = "";
        String coreType = "";
        String refText = "";
        aiengine_callback callback;
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    }

    public static int aiengine_get_device_id(byte[] buffer, Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] bytes = (id == null ? "unknown" : id).getBytes(StandardCharsets.UTF_8);
        int n = Math.min(bytes.length, buffer.length - 1);
        System.arraycopy(bytes, 0, buffer, 0, n);
        return n;
    }

    public static synchronized long aiengine_new(String config, Context context) {
        try {
            JSONObject cfg = new JSONObject(config);
            File provision = new File(cfg.optString("provision"));
            if (cfg.optString("appKey").isEmpty() || cfg.optString("secretKey").isEmpty() || provision.length() == 0) {
                return 0;
            }
        } catch (JSONException e) {
            return 0;
        }
        return ++handles;
    }

    public static int aiengine_start(long engine, String param, byte[] id, aiengine_callback callback, Context context) {
        Request request = new Request();
        request.callback = callback;
        request.token = UUID.randomUUID().toString().replace("-", "");
        try {
            JSONObject req = new JSONObject(param).getJSONObject("request");
            request.coreType = req.optString("coreType");
            request.refText = req.optString("refText").trim();
        } catch (JSONException e) {
            request.refText = "";
        }
        byte[] token = request.token.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(token, 0, id, 0, Math.min(token.length, id.length));
        synchronized (AIEngine.class) {
            if (engine <= 0 || engine > handles) {
                request.token = "";
            }
        }
        engines.put(engine, request);
        return request.token.isEmpty() ? -1 : 0;
    }

    public static int aiengine_feed(long engine, byte[] data, int size) {
        Request request = engines.get(engine);
        if (request == null) {
            return -1;
        }
        synchronized (request.audio) {
            request.audio.write(data, 0, size);
        }
        return 0;
    }

    public static int aiengine_stop(long engine) {
        final Request request = engines.get(engine);
        if (request == null || request.callback == null) {
            return -1;
        }
        engines.remove(engine);
        scorer.execute(() -> {
            byte[] json = answer(request).getBytes(StandardCharsets.UTF_8);
            request.callback.run(request.token.getBytes(StandardCharsets.UTF_8), AIENGINE_MESSAGE_TYPE_JSON, json, json.length);
        });
        return 0;
    }

    private static String answer(Request request) {
        byte[] pcm;
        synchronized (request.audio) {
            pcm = request.audio.toByteArray();
        }
        try {
            if (request.token.isEmpty()) {
                return error(1, "engine not started");
            }
            if (request.refText.isEmpty()) {
                return error(2, "no refText");
            }
            if (pcm.length < 2) {
                return error(3, "no audio");
            }
            String[] words = request.refText.split("\\s+");
            int samples = pcm.length / 2;
            JSONArray details = new JSONArray();
            int total = 0;
            for (int i = 0; i < words.length; i++) {
                int from = samples * i / words.length;
                int to = samples * (i + 1) / words.length;
                JSONObject detail = new JSONObject().put("char", words[i]);
                int score = loudness(pcm, from, to);
                if ("en.word.score".equals(request.coreType)) {
                    List<String> phones = new ArrayList<String>();
                    for (Matcher m = PHONES.matcher(words[i]); m.find(); ) {
                        phones.add(m.group());
                    }
                    if (phones.isEmpty()) {
                        phones.add(words[i]);
                    }
                    JSONArray phoneScores = new JSONArray();
                    int sum = 0;
                    for (int j = 0; j < phones.size(); j++) {
                        int s = loudness(pcm, from + (to - from) * j / phones.size(), from + (to - from) * (j + 1) / phones.size());
                        phoneScores.put(new JSONObject().put("char", phones.get(j)).put("score", s));
                        sum += s;
                    }
                    score = sum / phones.size();
                    detail.put("phone", phoneScores);
                }
                details.put(detail.put("score", score));
                total += score;
            }
            JSONObject result = new JSONObject().put("overall", total / words.length).put("details", details);
            return new JSONObject().put("tokenId", request.token).put("audioUrl", "record.aiengine.invalid/" + request.token)
                    .put("result", result).toString();
        } catch (JSONException e) {
            return error(4, String.valueOf(e));
        }
    }

    /** 0..100 from the RMS level of samples [from, to): -60 dBFS is 0, -10 dBFS is 100. */
    private static int loudness(byte[] pcm, int from, int to) {
        double sum = 0;
        for (int k = from; k < to; k++) {
            int sample = (short) ((pcm[2 * k] & 0xff) | (pcm[2 * k + 1] << 8));
            sum += (double) sample * sample;
        }
        double rms = Math.sqrt(sum / Math.max(1, to - from)) / 32768;
        double db = 20 * Math.log10(Math.max(rms, 1e-9));
        return (int) Math.round(Math.max(0, Math.min(100, (db + 60) * 2)));
    }

    private static String error(int errId, String message) {
        return "{\"errId\":" + errId + ",\"error\":" + JSONObject.quote(message) + "}";
    }
}
