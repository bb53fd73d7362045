/*
 * Stand-in for KJFrame's HttpCallBack (org.kymjs.kjframe.http), which no registry serves: the
 * answer to a request, called on the main thread.
 */
package org.kymjs.kjframe.http;

public abstract class HttpCallBack {

    public void onSuccess(byte[] t) {
    }

    public void onFailure(int errorNo, String strMsg) {
    }
}
