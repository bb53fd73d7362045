/*
 * Stand-in for Chromium's ThreadUtils (org.chromium.base), which no registry serves: runs the task
 * on the main thread, at once when already there.
 */
package org.chromium.base;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
