/*
 * Runs the startup sequence: fetch the server configuration, report device info, then open the
 * main or login screen. Each step hands off to the next through handler messages sent from network
 * callbacks, so the order is fixed. getUrlData stores every host and sets goLogin, message 1 runs
 * getLoginInfo, and message 2, sent whether that call succeeds or fails, runs jumpToPage. If the
 * internet permission or a connection is missing, a full-screen popup offers a retry of the
 * configuration fetch. A failed or rejected fetch closes the activity.
 */
package com.sybelia.zkstudent.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.api.RequestServer;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.bean.ResultBean;
import com.sybelia.zkstudent.bean.UrlGetBean;
import com.sybelia.zkstudent.utils.Constant;
import com.sybelia.zkstudent.utils.NetworkStatueUtil;
import com.sybelia.zkstudent.utils.PermUtils;
import com.sybelia.zkstudent.utils.Tools;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

    ImageView iv_start;
    /**
     * Server switch read by jumpToPage; only getUrlData's success branch sets it, and that branch
     * runs before message 1 and so before message 2 reaches jumpToPage.
     */
    private String goLogin;
    private OkHttpClient mHttpClient;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Configuration address built once in onCreate and reused by every retry from the popup.
     */
    private String systemInfoUrl = "";
    /**
     * Created on the main thread along with the activity, so these messages run there even when
     * sent from network callbacks: 1 starts the login-info report, 2 picks the next screen.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getLoginInfo();
                    break;
                case 2:
                    jumpToPage();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // isNeedCheck comes from BaseActivity; it is cleared for the startup screen and set back
        // to true in onPause.
        isNeedCheck = false;
        PreferencesManager.getInstance().putLong("maidian", 0);  //将maidian 时间置为0
        iv_start = findViewById(R.id.iv_start);
        // Uses the stored appconfig host when there is one, otherwise the built-in default, and
        // adds the app version and the stored user_id, which is 0 before any sign-in.
        systemInfoUrl = PreferencesManager.getInstance().getString("appconfig", "https://appconfig.service.example") + "/system/info?flag=1&code=450000&platform=4&version=" + Tools.getAppVersion(this) + "&user_id=" + PreferencesManager.getInstance().getString("user_id", "0");
        Log.e("syw", "url：" + systemInfoUrl);
        initOkHttp();
        // Posting to iv_start puts off the checks until the view is attached, which the popup
        // needs because showAtLocation anchors on iv_start.
        iv_start.post(new Runnable() {
            @Override
            public void run() {
                //检查网络权限与连接状态
                if (!PermUtils.checkInternetPermission(WelcomeActivity.this)) {
                    // Without the permission no request is made; the popup's button is the only
                    // way to go on.
                    showPopWindow();
                    return;
                } else {
                    if (NetworkStatueUtil.isConnectInternet(WelcomeActivity.this)) {
                        getUrlData(systemInfoUrl);   //获取主机地址
                    } else {
                        showPopWindow();
                    }
                }
            }
        });
    }

    private void showPopWindow() {
        View inflate;
        // The layout depends on a fresh connectivity check: offline shows pop_netbad, otherwise
        // the missing permission must be the cause and pop_netperm is shown.
        if (!NetworkStatueUtil.isConnectInternet(this)) {
            inflate = View.inflate(this, R.layout.pop_netbad, null);
            //无网络
        } else {
            //无网络权限
            inflate = View.inflate(this, R.layout.pop_netperm, null);
        }
        TextView tv_confirm = inflate.findViewById(R.id.tv_confirm);
        // A focusable full-screen window with a transparent background, so it covers the welcome
        // image and takes all touches until dismissed.
        final PopupWindow checkOutWindow = new PopupWindow(inflate,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        checkOutWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //设置popupWindow显示的位置，参照对象，x轴的偏移量，y轴的偏移量
        checkOutWindow.showAtLocation(iv_start, Gravity.CENTER, 0, 0);
        checkOutWindow.setAnimationStyle(R.style.popwindow_anim_style);
        checkOutWindow.update();
        // Confirm retries getUrlData without checking the permission or the connection again; if
        // the connection is still down, onFailure closes the activity.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOutWindow.dismiss();
                getUrlData(systemInfoUrl);   //获取主机地址
            }
        });

    }

    private void initOkHttp() {
        mHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Opens MainActivity2 or LoginActivity and finishes this screen either way.
     */
    private void jumpToPage() {

        //比较新旧版本号后进行跳转
        int version_code_old = PreferencesManager.getInstance().getInt("version", Tools.getAppVersionCode(this)-1);
        // With no stored version the old code defaults to the current code minus 1, so a first run
        // always counts as changed: with code 12 and nothing stored, 11 against 12 takes the
        // goLogin branch.
        int version_code_new = Tools.getAppVersionCode(this);
        Log.e("version_code_old", version_code_old + "");
        Log.e("version_code_new", version_code_new + "");
        if (version_code_old == version_code_new) {
            Log.e("结果", "是一样的");
            // Same version: isExist 1, which WebActivity.switchToken stores after a sign-in, goes
            // straight to MainActivity2; anything else, including the default 0, goes to login.
            if (PreferencesManager.getInstance().getString("isExist", "0").equals("1")) {
                startActivity(new Intent(WelcomeActivity.this, MainActivity2.class));
                finish();
            } else {
                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                finish();
            }
        } else {
            Log.e("结果", "不一样的");
            // Changed version: the server's go_login decides, 0 for the main screen and any other
            // value for login.
            if (goLogin.equals("0")) {//进入主界面
                startActivity(new Intent(WelcomeActivity.this, MainActivity2.class));
                finish();
            } else {//进入登录页面
                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                finish();
            }
        }
    }


    /**
     * Reports device and app details; the result never changes the next screen, because both
     * callbacks send message 2.
     */
    private void getLoginInfo() {
        JSONObject loginJsonObject = new JSONObject();
        try {
            // put throws only for a null key or a non-finite number, so at worst the catch leaves
            // a partly filled object that is still sent.
            loginJsonObject.put("login_type", "9");
            loginJsonObject.put("version", Tools.getAndroidVersion());
            loginJsonObject.put("name", Tools.getAndroidName(this));
            loginJsonObject.put("model", Tools.getDeviceISN(this));
            loginJsonObject.put("platform", "Android");
            loginJsonObject.put("uuid", Tools.getDeviceType(this));
            loginJsonObject.put("appversion", Tools.getAppVersion(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestServer.loginInfo(this, Constant.loginInfo, loginJsonObject.toString(), new RequestServer.Callback() {
            @Override
            public void onSuccess(Object bean) {
                // The bean is cast to ResultBean, and only its response field is logged.
                Log.e("syw", "loginfo信息getResponse():" + ((ResultBean) bean).getResponse());
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFail(Object bean) {
                handler.sendEmptyMessage(2);

            }
        }, false, false, true);

    }

    /**
     * Fetches the configuration and copies it into PreferencesManager, where other screens read
     * hosts such as api, vuestu, userurl and gomd.
     */
    private void getUrlData(String url) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp thread; the toast is posted to the UI thread, while finish is
                // called directly and closes the startup screen.
                Log.e("syw", "getUrlData--onFailure" + e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WelcomeActivity.this, "网络请求超时！", Toast.LENGTH_SHORT).show();
                    }
                });
                finish();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("syw", "getUrlData--onResponse");
                //主机地址等配置信息
                UrlGetBean parsed = null;
                try {
                    // Gson returns null for an empty body and throws JsonParseException for
                    // malformed JSON; either way parsed stays null.
                    parsed = new Gson().fromJson(response.body().string(), UrlGetBean.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                if (parsed == null) {
                    // Reuses the failure path, so an unusable reply toasts and closes just like a
                    // network error.
                    onFailure(call, new IOException("no configuration"));
                    return;
                }
                final UrlGetBean urlGetBean = parsed;
                // A fail response shows the server's message and closes the activity without
                // storing anything.
                if ("fail".equals(urlGetBean.getResponse())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(WelcomeActivity.this, urlGetBean.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                    finish();
                } else {
                    // Each host and setting overwrites its earlier stored value; go_login is kept
                    // both in the field for jumpToPage and in preferences.
                    goLogin = urlGetBean.getData().getHosts().getGo_login();
                    PreferencesManager.getInstance().putString("api", urlGetBean.getData().getHosts().getApi());
                    PreferencesManager.getInstance().putString("apisx", urlGetBean.getData().getHosts().getApisx());
                    PreferencesManager.getInstance().putString("apisx2", urlGetBean.getData().getHosts().getApisx2());
                    PreferencesManager.getInstance().putString("apixcps", urlGetBean.getData().getHosts().getApixcps());
                    PreferencesManager.getInstance().putString("apiyy", urlGetBean.getData().getHosts().getApiyy());
                    PreferencesManager.getInstance().putString("vuestu", urlGetBean.getData().getHosts().getVuestu());
                    PreferencesManager.getInstance().putString("vuestusx", urlGetBean.getData().getHosts().getVuestusx());
                    PreferencesManager.getInstance().putString("vuestusx2", urlGetBean.getData().getHosts().getVuestusx2());
                    PreferencesManager.getInstance().putString("vuestuxcps", urlGetBean.getData().getHosts().getVuestuxcps());
                    PreferencesManager.getInstance().putString("vuestuyw", urlGetBean.getData().getHosts().getVuestuyw());
                    PreferencesManager.getInstance().putString("vuestuyy", urlGetBean.getData().getHosts().getVuestuyy());

                    PreferencesManager.getInstance().putString("vuetea", urlGetBean.getData().getHosts().getVuetea());
                    PreferencesManager.getInstance().putString("vueteaxcps", urlGetBean.getData().getHosts().getVueteaxcps());
                    PreferencesManager.getInstance().putString("qr", urlGetBean.getData().getHosts().getQr());
                    PreferencesManager.getInstance().putString("apiyw", urlGetBean.getData().getHosts().getApiyw());
                    PreferencesManager.getInstance().putString("go_login", urlGetBean.getData().getHosts().getGo_login());
                    PreferencesManager.getInstance().putString("gomd", urlGetBean.getData().getHosts().getGomd());
                    PreferencesManager.getInstance().putString("cs_phone", urlGetBean.getData().getCs_phone());
                    // file_size and joinclass_style are stored as ints; setCalssActivity reads
                    // joinclass_style to decide whether no_Phone is shown.
                    PreferencesManager.getInstance().putInt("file_size", urlGetBean.getData().getFile_size());
                    PreferencesManager.getInstance().putString("upload_url", urlGetBean.getData().getUpload_url());
                    PreferencesManager.getInstance().putInt("joinclass_style", urlGetBean.getData().getJoinclass_style());
                    PreferencesManager.getInstance().putString("userurl", urlGetBean.getData().getHosts().getUserurl());
                    PreferencesManager.getInstance().putString("goqgurl", urlGetBean.getData().getHosts().getGoqgurl());
                    PreferencesManager.getInstance().putString("other_login_url", urlGetBean.getData().getHosts().getOther_login_url());
                    PreferencesManager.getInstance().putString("block_upload_url", urlGetBean.getData().getHosts().getBlock_upload_url());
                    // Sent only after every value is written, so the login-info step and the
                    // screen choice see the new hosts.
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The false set in onCreate therefore holds only until the welcome screen first pauses.
        isNeedCheck = true;
    }

}
