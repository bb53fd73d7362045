package com.sybelia.zkstudent.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.api.RequestServer;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.bean.newBean.ShenFenBean;
import com.sybelia.zkstudent.util.AllScreenPlayVideoActivity;
import com.sybelia.zkstudent.utils.Constant;
import com.sybelia.zkstudent.utils.MyXwalkview;

import org.xwalk.core.JavascriptInterface;

import java.util.ArrayList;

/**
 * The home screen: the student's web home (pref "vuestu"), whose page sends its commands through
 * appobject.Interactive("command,arg,...") to open the native screens.
 */
public class MainActivity2 extends BaseActivity {

    public static boolean isflush;
    private static MainActivity2 live;
    private MyXwalkview webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        webview = (MyXwalkview) findViewById(R.id.webview);
        live = this;
        webview.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void Interactive(String str) {
                final String[] args = str.split(",");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        command(args);
                    }
                });
            }
        }, "appobject");
        webview.load(PreferencesManager.getInstance().getString("vuestu", ""), null);
    }

    private void command(String[] args) {
        switch (args[0]) {
            case "ys_head_img":
                startActivity(new Intent(this, WebActivity.class).putExtra("flag", "setfragment"));
                break;
            case "ys_set_name":
                startActivity(new Intent(this, SetNameActivity.class).putExtra("name", args[1]));
                break;
            case "ys_school":
                startActivity(new Intent(this, SchoolActivity.class));
                break;
            case "ys_shenfen":
                RequestServer.getShenFenData(this, Constant.shenFenInterf, null, new RequestServer.Callback() {
                    @Override
                    public void onSuccess(Object object) {
                        startActivity(new Intent(MainActivity2.this, ChoiceShenFenActivity.class)
                                .putExtra("shenFenBean", (ShenFenBean) object));
                    }

                    @Override
                    public void onFail(Object object) {
                    }
                }, true, true, true);
                break;
            case "ys_notify":
                startActivity(new Intent(this, SendNotifyActivity.class).putExtra("message_id", args[1])
                        .putExtra("url", args[2]).putStringArrayListExtra("paths", new ArrayList<String>()));
                break;
            case "ys_video":
                startActivity(new Intent(this, VideoRecordActivity.class).putExtra("message_id", args[1]).putExtra("url", args[2]));
                break;
            case "ys_audio":
                startActivity(new Intent(this, AudioRecorderActivity.class).putExtra("message_id", args[1]).putExtra("url", args[2]));
                break;
            case "ys_play_video":
                Bundle bundle = new Bundle();
                bundle.putString("url", args[1]);
                bundle.putString("name", args[2]);
                bundle.putInt("length", 0);
                startActivity(new Intent(this, AllScreenPlayVideoActivity.class).putExtras(bundle));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isflush) {
            isflush = false;
            webview.reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (live == this) {
            live = null;
        }
    }

    public static void loadFromMe(String url) {
        if (live != null) {
            live.webview.load(url, null);
        }
    }

    public static void loadFlush() {
        if (live != null) {
            live.webview.reload();
        }
    }
}
