/*
 * Stand-in for KJFrame's DensityUtils (org.kymjs.kjframe.utils), which no registry serves: the
 * screen's width in pixels.
 */
package org.kymjs.kjframe.utils;

import android.content.Context;

public class DensityUtils {

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
