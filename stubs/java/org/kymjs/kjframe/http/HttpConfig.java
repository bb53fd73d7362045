/*
 * Stand-in for KJFrame's HttpConfig (org.kymjs.kjframe.http), which no registry serves: the
 * settings KJHttp is given.
 */
package org.kymjs.kjframe.http;

public class HttpConfig {

    public DiskCache mCache;
    public boolean useDelayCache;
}
