/*
 * Stand-in for Crosswalk's XWalkUIClient (org.xwalk.core): the page callbacks that XWalkView hands on.
 */
package org.xwalk.core;

public class XWalkUIClient {

    public enum LoadStatus { FINISHED, FAILED, CANCELLED }

    public XWalkUIClient(XWalkView view) {
    }

    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
    }

    public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
    }
}
