package com.sybelia.zkstudent.activity;

import android.os.Bundle;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.utils.MyXwalkview;

/**
 * The home screen: the student's web home (pref "vuestu").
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
        webview.load(PreferencesManager.getInstance().getString("vuestu", ""), null);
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
