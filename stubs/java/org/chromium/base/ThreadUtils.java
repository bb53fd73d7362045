/*
 * Stand-in for Chromium base's ThreadUtils (org.chromium.base), which ships inside the Crosswalk
 * runtime that can't be had here: runOnUiThread runs the task at once on the main thread, else
 * posts it to the main looper.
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
