/*
 * Hosts a Crosswalk web page and lets that page drive the app through a JavaScript bridge named
 * appobject. onCreate builds the HTTP client and sets up the view, then loads a page chosen by the
 * intent's flag extra. When the page reports an access token, switchToken trades it at the stored
 * userurl host for a session. It then stores sessionid, user_id and isExist before opening the
 * main or login screen. A finish message from the page closes this screen instead.
 */
package com.sybelia.zkstudent.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.utils.MyToastUtils;
import com.sybelia.zkstudent.utils.MyXwalkview;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class WebActivity extends BaseActivity {
    private MyXwalkview webview;
    /**
     * Address loaded in onCreate; switchToken builds its own local url, so this field only holds
     * the page address.
     */
    String url;
    private OkHttpClient mHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webview = findViewById(R.id.webview);
        // The client is created before initWebview registers the bridge, because a token message
        // from the page calls switchToken, which needs mHttpClient.
        initOkHttp();
        initWebview();
        String flag = getIntent().getStringExtra("flag");
        if ("setfragment".equals(flag)) {
            String vuestu = PreferencesManager.getInstance().getString("vuestu", "");
            url = vuestu + "/headImg";
        } else {
            // Any other or missing flag loads an empty address.
            url = "";
        }
        webview.load(url, null);
    }

    private void initWebview() {
        // These are set through the static XWalkPreferences rather than on this view, and they are
        // applied before any load, so the page starts with JavaScript on and universal file access
        // off.
        XWalkPreferences.setValue("enable-javascript", true);
        XWalkPreferences.setValue("remote-debugging", false);
        XWalkPreferences.setValue("allow-universal-access-from-file", false);
        XWalkPreferences.setValue("javascript-can-open-window", true);
        XWalkPreferences.setValue("support-multiple-windows", true);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setScrollbarFadingEnabled(true);
        // Returning true consumes every long press, so the view's default long-press handling
        // never runs.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webview.setUIClient(new XWalkUIClient(webview) {
            @Override
            public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
                super.onPageLoadStopped(view, url, status);
            }

            @Override
            public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
                super.onFullscreenToggled(view, enterFullscreen);
            }
        });
        webview.setResourceClient(new XWalkResourceClient(webview) {
            @Override
            public void onLoadStarted(XWalkView view, String url) {
                super.onLoadStarted(view, url);
            }

            @Override
            public void onLoadFinished(XWalkView view, String url) {
                super.onLoadFinished(view, url);
            }
        });
        // The page calls this as appobject.Interactive(str); the message kind is picked by
        // substring, and the token check is tested first.
        webview.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void Interactive(String str) {
                if (str.contains("ys_accesstoken")) {  //将str中第一个逗号后面的内容提取出来
                    // The token is everything after the first comma, so ys_accesstoken,abc123
                    // gives abc123; with no comma indexOf returns -1, the start becomes 0, and the
                    // whole string is passed on.
                    String token = str.substring(str.indexOf(",") + 1, str.length());
                    Log.e("syw", "str length:" + str.length());
                    Log.e("syw", "token received");
                    switchToken(token);
                } else if (str.contains("ys_border_finish")) {
                    // finish only schedules the close, so the isflush assignment below still runs.
                    finish();
                    MainActivity2.isflush = true;
                }
            }
        }, "appobject");
    }

    /**
     * Connect and read both time out after 10 seconds, so a stalled sign-in ends in onFailure.
     */
    private void initOkHttp() {
        mHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Trades a web token for an app session at the userurl host; the reply arrives on an OkHttp
     * thread, so toasts are posted with runOnUiThread.
     */
    private void switchToken(String token) {
        String url = (PreferencesManager.getInstance().getString("userurl", "")) + "";
        PreferencesManager.getInstance().getString("platform_fromHe", "6");
        url += "/third/signin/?token=" + token + "&next=XXX&from_type=android&platform_id=6";
        Log.e("syw", "switchToken3---request");
        Log.e("cyw", "switchToken3---request");

        final Request request = new Request.Builder()
                .url(url)
                .build();
        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any IOException, timeouts included, shows the same timeout toast and leaves this
                // page open.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToastUtils.toastText(WebActivity.this, "网络请求超时！");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Reply fields read here: response (fail on rejection), message for the toast,
                    // and a data object holding tbkt_token and user_id; optString yields an empty
                    // string for a missing key.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    final String mResponse = jsonObject.optString("response");
                    final String message = jsonObject.optString("message");
                    if ("fail".equals(mResponse)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyToastUtils.toastText(WebActivity.this, message);
                            }
                        });
                        // Login opens from this background thread right after the toast is posted,
                        // without waiting for it.
                        jumpToPage(LoginActivity.class, null, true);
                    } else {
                        JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                        String tbkt_token = dataJsonObject.optString("tbkt_token");
                        dataJsonObject.optString("username");
                        String user_id = dataJsonObject.optString("user_id");
                        // setCalssActivity sends sessionid as the tbkt_token cookie, and isExist 1
                        // makes WelcomeActivity open MainActivity2 directly on later starts while
                        // the version code is unchanged.
                        PreferencesManager.getInstance().putString("sessionid", tbkt_token);
                        PreferencesManager.getInstance().putString("user_id", user_id);
                        PreferencesManager.getInstance().putString("isExist", "1");
                        jumpToPage(MainActivity2.class, null, true);
                        Log.e("syw", "tbkt_token saved");
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is only logged; no toast is shown and this page
                    // stays open.
                    e.printStackTrace();
                }
            }
        });
    }
}
