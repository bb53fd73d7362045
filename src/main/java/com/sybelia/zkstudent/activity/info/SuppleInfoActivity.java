/*
 * Shows a prompt page whose button first reports a page visit asynchronously and then opens the
 * next step picked by the "type" intent extra: the name entry page for "name" or "all", or the
 * class-setting page for "class". The extra is read once in onCreate and kept in a field for the
 * click handler. The back image only closes this page.
 */
package com.sybelia.zkstudent.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.BaseActivity;
import com.sybelia.zkstudent.activity.setCalssActivity;
import com.sybelia.zkstudent.application.PreferencesManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SuppleInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    ImageView back;
    String flag;
    String type;
    private OkHttpClient mHttpClient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suppleinfo);
        // May be null when the caller passes no extra; string equality checks below then all fail
        // safely.
        type =  getIntent().getStringExtra("type");
        Button bt_supple = findViewById(R.id.bt_supple);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_supple.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_supple:
                countVisit();
                Intent intent = null;
                if ("name".equals(type) || "all".equals(type)){
                    intent = new Intent(this, SuppleNameActivity.class);
                    // Forwarded so the name page can decide where to go after a successful save:
                    // to class setup for "all", to the main screen for "name".
                    intent.putExtra("type", type);
                }else if ("class".equals(type)){
                    intent = new Intent(this, setCalssActivity.class);
                }
                // Any other type, including null, leaves intent null, so the press only reports
                // the visit.
                if (intent != null) {
                    startActivity(intent);
                }
                break;
        }
    }
    // Reports a visit of this page to the statistics server
    private void countVisit(){
        // A new client with 10-second connect and read timeouts is built on every press and stored
        // in the field, replacing any earlier one.
        mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        // The base address comes from preferences, and the user id defaults to "0" when none is
        // stored; the module code here is 330.
        String gomd = PreferencesManager.getInstance().getString("gomd", "");
        String user_id = PreferencesManager.getInstance().getString("user_id", "0");
        Request request = new Request.Builder()
                .url(gomd + "/set?userid=" + user_id + "&platform=1&modulecode=330")
                .build();
        Log.e("syw","埋点接口："+gomd + "/set?userid=" + user_id + "&platform=1&modulecode=330");
        // enqueue runs the request on OkHttp's own threads, so the click returns at once; neither
        // callback affects the UI, both only log.
        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("syw","埋点--onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("syw","埋点--onResponse");
                // Closing the response releases its connection back to the client.
                response.close();
            }
        });
    }
}
