/*
 * Creates a speech-evaluation engine handle and an AIRecorder for a Context, away from the calling
 * thread. The constructor queues one setup task on a single-thread pool. That task reads the
 * device id, extracts the provision resource, builds a JSON config from the app and secret keys,
 * and creates the engine. Work later passed to runOnWorkerThread runs on that same thread after
 * the setup.
 */
package com.sybelia.zkstudent.english.utils;

import android.content.Context;
import android.util.Log;

import com.chivox.AIEngine;
import com.chivox.AIEngineHelper;
import com.chivox.AIRecorder;
import com.sybelia.zkstudent.util.Constant;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 语音评测工具类
 */
public class AIEngineUtils {
    private String TAG = "HelloStream";
    public Context context;
    public AIRecorder recorder = null;
    /**
     * Stays 0 until the queued setup has run, so code reading it right after construction may
     * still see 0, and recorder may still be null.
     */
    public long engine = 0;

    private String deviceId = "";
    private ExecutorService workerThread = Executors.newFixedThreadPool(1);   //子线程

    private String appKey = Constant.AIengine_appKey;
    private String secretKey = Constant.AIengine_asecretKey;

    public AIEngineUtils(Context context) {
        this.context = context;
        runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                if (engine == 0) {
                    byte[] ptext = new byte[1024];

                    AIEngine.aiengine_get_device_id(ptext, context);
                    // trim drops the unused zero bytes of the 1024-byte buffer that follow the id.
                    deviceId = new String(ptext).trim();
                    Log.d(TAG, "deviceId: " + deviceId);

                    String provisionPath = AIEngineHelper.extractResourceOnce(context, "aiengine.provision", false);
                    Log.d(TAG, "provisionPath:" + provisionPath);

                    String cfgStr = String.format("{\"appKey\": \"%s\", \"secretKey\": \"%s\", \"provision\": \"%s\", \"cloud\": {\"logEnable\":1}}", appKey, secretKey, provisionPath);

                    engine = AIEngine.aiengine_new(cfgStr, context); // 鉴权
                    Log.d(TAG, "aiengine: " + engine);
                }

                if (recorder == null) {
                    recorder = new AIRecorder();
                    Log.e("syw", "recorder被创建" + System.currentTimeMillis());
                    Log.d(TAG, "airecorder: " + recorder);
                }
            }
        });
    }

    public void destroy() {
    }

    public void runOnWorkerThread(Runnable worker) {
        workerThread.execute(worker);
    }

}
