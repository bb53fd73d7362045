/*
 * Stand-in for the SingSound (SkEgn) evaluation engine's manager (com.tt.SkEgnManager), whose native
 * engine and cloud evaluator can't be had here. It sets itself up on first use. startRecord records
 * the microphone with android.media.AudioRecord (16 kHz mono 16-bit) until stopRecord, then scores
 * the take and posts Message what=1, obj = the JSON text, to the handler it was given:
 *   {"recordId","result":{"overall","words":[{"word","scores":{"overall"}}]}}
 * A real evaluator is out of reach, so the score is plain loudness: each word of refText gets an
 * equal share of the recording, in order, and scores by its RMS level (-60 dBFS gives 0, -10 dBFS
 * and above gives 100); overall is the mean of the words. A take with no words or no audio answers
 * {"errId","error"}. A new startRecord drops a take still running; stopRecord on no take does nothing.
 */
package com.tt;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SkEgnManager {

    private static final int RATE = 16000;
    private static SkEgnManager instance;
    private Take take;

    public static synchronized SkEgnManager getInstance(Context context) {
        if (instance == null) {
            instance = new SkEgnManager();
        }
        return instance;
    }

    public synchronized void startRecord(String coreType, String refText, String qType, Handler handler) {
        if (take != null) {
            take.handler = null;
            take.running = false;
        }
        take = new Take(refText, handler);
        new Thread(take, "skegn").start();
    }

    public synchronized void stopRecord() {
        if (take != null) {
            take.running = false;
            take = null;
        }
    }

    /** One recording: it records until stopped, then scores and answers on its handler. */
    private static class Take implements Runnable {
        final String refText;
        volatile Handler handler;
        volatile boolean running = true;

        Take(String refText, Handler handler) {
            this.refText = refText;
            this.handler = handler;
        }

        @Override
        public void run() {
            int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 3200);
            AudioRecord mic = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            try {
                mic.startRecording();
                byte[] buffer = new byte[3200];
                while (running) {
                    int n = mic.read(buffer, 0, buffer.length);
                    if (n > 0) {
                        pcm.write(buffer, 0, n);
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                mic.release();
            }
            Handler answer = handler;
            if (answer != null) {
                answer.sendMessage(answer.obtainMessage(1, score(refText, pcm.toByteArray())));
            }
        }
    }

    static String score(String refText, byte[] pcm) {
        List<String> words = new ArrayList<String>();
        for (String word : refText.split("[^A-Za-z']+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        try {
            if (words.isEmpty()) {
                return new JSONObject().put("errId", 41001).put("error", "no words in refText").toString();
            }
            int samples = pcm.length / 2;
            if (samples == 0) {
                return new JSONObject().put("errId", 41002).put("error", "no audio").toString();
            }
            JSONArray scored = new JSONArray();
            int total = 0;
            for (int i = 0; i < words.size(); i++) {
                int score = loudness(pcm, samples * i / words.size(), samples * (i + 1) / words.size());
                scored.put(new JSONObject().put("word", words.get(i)).put("scores", new JSONObject().put("overall", score)));
                total += score;
            }
            JSONObject result = new JSONObject().put("overall", total / words.size()).put("words", scored);
            return new JSONObject().put("recordId", UUID.randomUUID().toString().replace("-", "")).put("result", result).toString();
        } catch (JSONException e) {
            return "{\"errId\":41000,\"error\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
    }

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
}
