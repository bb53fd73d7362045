/*
 * Stand-in for KJFrame's ViewInject (org.kymjs.kjframe.ui), which no registry serves: getprogress
 * shows a ProgressDialog with the given text.
 */
package org.kymjs.kjframe.ui;

import android.app.Activity;
import android.app.ProgressDialog;

public class ViewInject {

    public static ProgressDialog getprogress(Activity activity, String content, boolean cancel) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(content);
        dialog.setCancelable(cancel);
        dialog.show();
        return dialog;
    }
}
