package com.sybelia.zkstudent;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sybelia.zkstudent.application.PreferencesManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * The tests' shared stub backend, started once per run, and helpers that wait for the app's
 * background work.
 */
public class Stub {

    private static Backend backend;

    public static synchronized Backend backend() {
        if (backend == null) {
            try {
                backend = new Backend(0, new File("stubs/server/data.json"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }

    /**
     * Points the app at the stub, with the hosts that the start screen stores.
     */
    public static void hosts() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String url = backend().url();
        PreferencesManager prefs = PreferencesManager.getInstance();
        prefs.putString("appconfig", url);
        for (String key : new String[]{"api", "apiyy", "userurl", "block_upload_url"}) {
            prefs.putString(key, url);
        }
        prefs.putString("vuestu", url + "/stu");
        prefs.putString("gomd", url + "/md");
        prefs.putString("upload_url", url + "/upload/");
    }

    /**
     * The posts that the backend holds under a message.
     */
    public static JsonArray posts(String messageId) {
        return backend().data.getAsJsonObject("messages").getAsJsonObject(messageId).getAsJsonArray("posts");
    }

    /**
     * The bytes served at a URL.
     */
    public static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * When the microphone was last read.
     */
    public static final AtomicLong heard = new AtomicLong();

    /**
     * The microphone hears a 440 Hz tone of the given amplitude (0..1), delivered in real time.
     * Every media file plays for the given milliseconds.
     */
    public static void sound(final double amplitude, int playMillis) {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                heard.set(System.currentTimeMillis());
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    short v = (short) (amplitude * 32767 * Math.sin(2 * Math.PI * 440 * sample / 16000));
                    data[offset + i] = (byte) v;
                    data[offset + i + 1] = (byte) (v >> 8);
                }
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(playMillis, 0));
    }

    /**
     * Starts the screen that an intent names, with that intent.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Idles the main looper with its clock running in step with real time (for screens that count
     * on both timers and delayed posts) until cond holds.
     */
    public static void live(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /**
     * Hands a command to the page's JavaScript interface "appobject", as the page would.
     */
    public static void page(android.webkit.WebView webview, String command) {
        Object bridge = shadowOf(webview).getJavascriptInterface("appobject");
        try {
            java.lang.reflect.Method method = bridge.getClass().getMethod("Interactive", String.class);
            method.setAccessible(true);
            method.invoke(bridge, command);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits until the activity starts another screen, and returns that screen's intent.
     */
    public static Intent next(Activity activity) {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Signs the account in, as a finished sign-in leaves the prefs; returns a copy to restore.
     */
    public static JsonObject signIn(String username) {
        JsonObject account = backend().findAccount("username", username);
        PreferencesManager.getInstance().putString("sessionid", backend().openSession(account));
        PreferencesManager.getInstance().putString("user_id", account.get("user_id").getAsString());
        return account.deepCopy();
    }

    public static void restore(JsonObject saved) {
        JsonObject account = backend().findAccount("user_id", saved.get("user_id").getAsString());
        for (Map.Entry<String, JsonElement> entry : saved.entrySet()) {
            account.add(entry.getKey(), entry.getValue());
        }
    }

    /**
     * The last SMS the backend "sent" to the phone.
     */
    public static String sms(String phone) {
        try {
            String reply = new String(fetch(backend().url() + "/sms?phone=" + phone), StandardCharsets.UTF_8);
            return JsonParser.parseString(reply).getAsJsonObject().get("data").getAsString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int visits(String modulecode) {
        synchronized (backend()) {
            JsonElement count = backend().data.getAsJsonObject("visits").get(modulecode);
            return count == null ? 0 : count.getAsInt();
        }
    }
}
