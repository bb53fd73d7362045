/*
 * Stand-in for KJFrame's FileUtils (org.kymjs.kjframe.utils), which no registry serves: the path
 * of the shared storage, and folders made under it.
 */
package org.kymjs.kjframe.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static File getSaveFolder(String folderName) {
        File folder = new File(getSDCardPath(), folderName);
        folder.mkdirs();
        return folder;
    }
}
