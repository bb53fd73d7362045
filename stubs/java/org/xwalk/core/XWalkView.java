/*
 * Stand-in for Crosswalk's XWalkView (org.xwalk.core), a browser engine that no registry serves.
 * It is a plain android.webkit.WebView that loads pages and hands the Crosswalk clients the
 * page events; JavaScript interfaces are handed on to the WebView.
 */
package org.xwalk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XWalkView extends WebView {

    private XWalkUIClient uiClient;
    private XWalkResourceClient resourceClient;

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (resourceClient != null) {
                    resourceClient.onLoadStarted(XWalkView.this, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (resourceClient != null) {
                    resourceClient.onLoadFinished(XWalkView.this, url);
                }
                if (uiClient != null) {
                    uiClient.onPageLoadStopped(XWalkView.this, url, XWalkUIClient.LoadStatus.FINISHED);
                }
            }
        });
    }

    /**
     * Loads url, or shows content with url as its base when content is given.
     */
    public void load(String url, String content) {
        if (content == null) {
            loadUrl(url);
        } else {
            loadDataWithBaseURL(url, content, "text/html", "utf-8", null);
        }
    }

    public void setUIClient(XWalkUIClient client) {
        uiClient = client;
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }
}
