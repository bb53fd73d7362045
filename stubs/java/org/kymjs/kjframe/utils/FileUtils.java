/*
 * Stand-in for KJFrame's FileUtils (org.kymjs.kjframe.utils), which no registry serves: the path
 * of the shared storage.
 */
package org.kymjs.kjframe.utils;

import android.os.Environment;

public class FileUtils {

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
