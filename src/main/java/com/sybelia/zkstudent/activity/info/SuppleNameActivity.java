/*
 * Collects a new name, checks its trimmed length, reports a page visit, then sends the name as
 * JSON through RequestServer. When the server answers with flag "0", it closes the earlier
 * SuppleInfoActivity through AppManager, opens the main screen for type "name" or class setup for
 * type "all", and finishes itself. Any other flag shows a rejection toast, and a failed request is
 * ignored here.
 */
package com.sybelia.zkstudent.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.BaseActivity;
import com.sybelia.zkstudent.activity.MainActivity2;
import com.sybelia.zkstudent.activity.setCalssActivity;
import com.sybelia.zkstudent.api.RequestServer;
import com.sybelia.zkstudent.application.AppManager;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.bean.ResultBean;
import com.sybelia.zkstudent.utils.Constant;
import com.sybelia.zkstudent.utils.MyToastUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SuppleNameActivity extends BaseActivity implements View.OnClickListener {
    EditText et_name;
    String type , flag;
    String newName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplename);
        this.type = getIntent().getStringExtra("type");
        this.flag = getIntent().getStringExtra("flag");
        Button bt_supple = findViewById(R.id.bt_supple);
        et_name = findViewById(R.id.et_name);
        ImageView back = findViewById(R.id.back);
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
                newName = et_name.getText().toString().trim();
                // Accepts 2 to 5 characters inclusive after trimming; for example "  Li  " becomes
                // "Li" (length 2) and passes, while a 6-character name fails. An empty input also
                // lands here, and the inner check gives it its own message.
                if (newName.length() < 2 || newName.length() > 5){
                    if (TextUtils.isEmpty(newName)){
                        MyToastUtils.toastText(SuppleNameActivity.this, "姓名不能为空");
                    }else {
                        MyToastUtils.toastText(SuppleNameActivity.this, "姓名长度为2-5个汉字");
                    }

                }else {
                    // The visit is reported before the update, whatever the update's outcome.
                    countVisit();
                    updateName();
                }
                break;
        }
    }
    private  void updateName(){

        // The body is {"name": newName}; with a plain string key and value the put is not expected
        // to throw.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", newName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request goes to the Constant.resetName endpoint; the reply comes back in a
        // ResultBean.
        RequestServer.getResultBean(this, Constant.resetName, jsonObject.toString(), new RequestServer.Callback() {
            @Override
            public void onSuccess(Object resultBean) {
                // The bean's data is itself a JSON string and must be parsed again to read the
                // flag.
                String data = ((ResultBean) resultBean).getData();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optString yields "" for a missing key, so a reply without a flag is treated
                    // as rejection.
                    String flag = jsonObject.optString("flag");
                    if ("0".equals(flag)){
                        MyToastUtils.toastText(SuppleNameActivity.this, "设置成功");
                        Intent intent = null;
                        if ("name".equals(type)){
                            intent = new Intent(SuppleNameActivity.this, MainActivity2.class);

                        }else if ("all".equals(type)){
                            intent = new Intent(SuppleNameActivity.this, setCalssActivity.class);
                        }
                        // The prompt page is closed first, so pressing back from the next screen
                        // does not return to it.
                        AppManager.getAppManager().finishSpecialActivity(SuppleInfoActivity.class);
                        startActivity(intent);
                        // Finishing this page as well removes both steps of the flow from the back
                        // stack.
                        finish();
                    }else {
                        MyToastUtils.toastText(SuppleNameActivity.this, "姓名不合法");
                    }

                } catch (JSONException e) {
                    // Malformed data is only printed; the user gets no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Object error) {


            }
        },true,true,true);
    }
    // Reports a visit of this page to the statistics server
    private void countVisit(){
        // Unlike SuppleInfoActivity, the client here is a local variable; the request is identical
        // apart from module code 331.
        OkHttpClient mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        String gomd = PreferencesManager.getInstance().getString("gomd", "");
        String user_id = PreferencesManager.getInstance().getString("user_id", "0");
        Request request = new Request.Builder()
                .url(gomd + "/set?userid=" + user_id + "&platform=1&modulecode=331")
                .build();
        Log.e("syw","埋点接口："+gomd + "/set?userid=" + user_id + "&platform=1&modulecode=331");
        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("syw","埋点--onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("syw","埋点--onResponse");
                response.close();
            }
        });
    }
}
