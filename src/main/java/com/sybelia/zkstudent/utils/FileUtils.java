package com.sybelia.zkstudent.utils;

import android.os.Environment;

import java.io.File;

/**
 * The app's own folder on external storage.
 */
public class FileUtils {

    public static File getFile(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "zkstudent");
        dir.mkdirs();
        return new File(dir, name);
    }
}
