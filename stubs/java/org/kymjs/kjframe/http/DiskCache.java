/*
 * Stand-in for KJFrame's DiskCache (org.kymjs.kjframe.http), which no registry serves: the folder
 * and size (in MB) of the HTTP cache, the folder made on creation.
 */
package org.kymjs.kjframe.http;

import java.io.File;

public class DiskCache {

    final File folder;
    final int maxSizeMb;

    public DiskCache(File folder, int maxSizeMb) {
        this.folder = folder;
        this.maxSizeMb = maxSizeMb;
        folder.mkdirs();
    }
}
