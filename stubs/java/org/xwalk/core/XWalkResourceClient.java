/*
 * Stand-in for Crosswalk's XWalkResourceClient (org.xwalk.core): the load callbacks that XWalkView hands on.
 */
package org.xwalk.core;

public class XWalkResourceClient {

    public XWalkResourceClient(XWalkView view) {
    }

    public void onLoadStarted(XWalkView view, String url) {
    }

    public void onLoadFinished(XWalkView view, String url) {
    }
}
