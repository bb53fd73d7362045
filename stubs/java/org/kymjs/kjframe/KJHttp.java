/*
 * Stand-in for KJFrame's KJHttp (org.kymjs.kjframe), which no registry serves: download hands the
 * request on to OkHttp, saves the body at the given path and answers on the main thread.
 */
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class KJHttp {

    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private HttpConfig config = new HttpConfig();

    public void setConfig(HttpConfig config) {
        this.config = config;
    }

    public void download(final String storeFilePath, String url, final HttpCallBack callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, -1, String.valueOf(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    fail(callback, response.code(), response.message());
                    response.close();
                    return;
                }
                final byte[] body = response.body().bytes();
                File file = new File(storeFilePath);
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(body);
                } catch (IOException e) {
                    fail(callback, -1, String.valueOf(e));
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(body);
                    }
                });
            }
        });
    }

    private void fail(final HttpCallBack callback, final int code, final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, message);
            }
        });
    }
}
