/*
 * Stand-in for the ChiVox SDK's AIEngineHelper (com.chivox): copies an asset to the app's files
 * folder once and gives its path (null when the asset can't be had).
 */
package com.chivox;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AIEngineHelper {

    public static String extractResourceOnce(Context context, String name, boolean unzip) {
        File file = new File(context.getFilesDir(), name);
        if (!file.isFile()) {
            try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                file.delete();
                return null;
            }
        }
        return file.getAbsolutePath();
    }
}
