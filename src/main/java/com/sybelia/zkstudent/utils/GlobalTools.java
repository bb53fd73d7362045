package com.sybelia.zkstudent.utils;

import android.content.Context;
import android.text.TextUtils;

public class GlobalTools {

    /**
     * Shows the server's message, if it sent one.
     */
    public static void setMessage(Context context, String message) {
        if (!TextUtils.isEmpty(message)) {
            MyToastUtils.toastText(context, message);
        }
    }
}
