/*
 * Builds a progress dialog from a fixed layout and style, and closes one without letting a null
 * reference or a failing dismiss escape. createDialog returns the dialog configured but not yet
 * shown, and dismissSafe is the matching way to close it.
 */
package com.tt.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;

import com.tt.R;

public class MyProgressDialog extends Dialog {
    private static final String TAG = "MyProgressDialog";

    public MyProgressDialog(Context context) {
        super(context);
    }

    public MyProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 创建居中显示、点击外部不可取消的进度对话框
     */
    public static MyProgressDialog createDialog(Context context) {
        MyProgressDialog customProgressDialog = new MyProgressDialog(context, R.style.Dialog);
        customProgressDialog.setContentView(R.layout.progress_layout);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        customProgressDialog.setCanceledOnTouchOutside(false);
        return customProgressDialog;
    }


    /**
     * Does nothing on null; any exception thrown while dismissing is logged under TAG instead of
     * reaching the caller.
     */
    public static void dismissSafe(MyProgressDialog customProgressDialog) {
        if (customProgressDialog != null) {
            try {
                customProgressDialog.dismiss();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }
}
