/*
 * Converts dp and sp to pixels; dp2px adds 0.5 so truncating rounds to nearest, e.g. 10dp at
 * density 1.5 gives 15.5.
 */
package com.sybelia.zkstudent.english.utils;

import android.content.res.Resources;

public class DonutProgressUtils {
    public static float dp2px(Resources resources, float dp) {
        return dp * resources.getDisplayMetrics().density + 0.5f;
    }

    public static float sp2px(Resources resources, float sp) {
        return sp * resources.getDisplayMetrics().scaledDensity;
    }
}
