/*
 * Lets a student look up a class by phone number. A confirm tap checks the number, then needs both
 * the internet permission and a connection. It then sends a visit-count request and posts the
 * number to the class lookup endpoint, with the stored session token as a cookie. A successful
 * reply goes to setClassListActivity as a serialized ClassListBean. A reply containing fail is
 * parsed into classListBean_fail, whose message updateThread shows on the main thread.
 */
package com.sybelia.zkstudent.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.bean.newBean.ClassListBean;
import com.sybelia.zkstudent.bean.newBean.ClassListBean_fail;
import com.sybelia.zkstudent.utils.MyToastUtils;
import com.sybelia.zkstudent.utils.NetworkStatueUtil;
import com.sybelia.zkstudent.utils.PermUtils;
import com.sybelia.zkstudent.view.MarqueeTextView;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class setCalssActivity extends BaseActivity implements View.OnClickListener {


    private Button bt_confirm;
    private EditText et_setclass;
    /**
     * Last parsed replies; onResponse writes them on an OkHttp thread, and updateThread then reads
     * the fail one on the main thread.
     */
    private ClassListBean classListBean;
    private ClassListBean_fail classListBean_fail;
    private String phoneNumber;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Static and read when the class first loads, so it holds the api host stored at that moment;
     * a later change to the stored api does not update it.
     */
    public static String BASE_URL = PreferencesManager.getInstance().getString("api", "https://mapi.service.example");
    private OkHttpClient mHttpClient;
    /**
     * Created on the main thread along with the activity, so updateThread posted to it runs there.
     */
    private Handler handler = new Handler();
    private ImageView top_btnback;
    private MarqueeTextView top_infotxt;
    private TextView no_Phone;

    //在主线程显示失败信息
    private Runnable updateThread = new Runnable() {
        @Override
        public void run() {
            // Reads classListBean_fail, so it must be posted only after that field is set, as
            // onResponse does.
            Toast.makeText(setCalssActivity.this, classListBean_fail.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setclass);
        initView();
        initOkHttp();

    }

    public void initOkHttp() {
        mHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    private void initView() {
        no_Phone = findViewById(R.id.no_Phone);
        // joinclass_style comes from the configuration saved by WelcomeActivity; 1, which is also
        // the default when nothing is stored, hides no_Phone, and any other value shows it.
        if (PreferencesManager.getInstance().getInt("joinclass_style", 1) == 1) {
//            隐藏
            no_Phone.setVisibility(View.GONE);
        } else {
//            显示
            no_Phone.setVisibility(View.VISIBLE);
        }
        top_btnback = findViewById(R.id.top_btnback);
        top_btnback.setOnClickListener(this);
        et_setclass = findViewById(R.id.et_setclass);
        bt_confirm = findViewById(R.id.bt_confirm1);
        bt_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback:   //返回
                this.finish();
                break;
            case R.id.bt_confirm1:
                // The number is read at tap time and kept in the phoneNumber field, so the popup's
                // retry can resend the same value.
                phoneNumber = et_setclass.getText().toString();
                if (checkPhoneNumber(phoneNumber)) {
                    try {
                        if (!PermUtils.checkInternetPermission(setCalssActivity.this)) {
                            showPopWindow();
                            return;
                        } else {
                            if (!NetworkStatueUtil.isConnectInternet(setCalssActivity.this)) {
                                showPopWindow();
                                return;
                            }
                        }
                        // The visit count and the lookup are separate asynchronous calls, so their
                        // replies can arrive in either order.
                        countVisit("332");
                        upDataClass(phoneNumber);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void showPopWindow() {
        View inflate;
        // Same popup as the welcome screen: offline shows pop_netbad, otherwise the missing
        // permission shows pop_netperm, and the window anchors on bt_confirm.
        if (!NetworkStatueUtil.isConnectInternet(this)) {
            inflate = View.inflate(this, R.layout.pop_netbad, null);
            //无网络
        } else {
            //无网络权限
            inflate = View.inflate(this, R.layout.pop_netperm, null);
        }
        TextView tv_confirm = inflate.findViewById(R.id.tv_confirm);
        final PopupWindow checkOutWindow = new PopupWindow(inflate,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        checkOutWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //设置popupWindow显示的位置，参照对象，x轴的偏移量，y轴的偏移量
        checkOutWindow.showAtLocation(bt_confirm, Gravity.CENTER, 0, 0);
        checkOutWindow.setAnimationStyle(R.style.popwindow_anim_style);
        checkOutWindow.update();
        // Confirm retries only the lookup, not the visit count; upDataClass checks the connection
        // again and toasts if it is still down.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    checkOutWindow.dismiss();
                    upDataClass(phoneNumber);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    private boolean checkPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            showToastCenter("手机号不能为空");
            return false;
        } else {
            // find accepts any run of 11 digits anywhere in the text: 12345678901 passes, and so
            // does a 12-digit number or 11 digits with letters around them, while a shorter digit
            // string gets the not-found toast.
            Pattern p = Pattern.compile("[\\d]{11}");
            Matcher m = p.matcher(phoneNumber);
            boolean matches = m.find();
            if (matches) {
                return matches;
            } else {
                showToastCenter("未找到该教师");
                return false;
            }
        }
    }


    /**
     * Posts {"phone_number": number} as JSON to BASE_URL/class/byphone, with the stored session
     * sent as a tbkt_token cookie.
     */
    private void upDataClass(String phoneNumber) throws JSONException {
        if (!NetworkStatueUtil.isConnectInternet(this)) {
            MyToastUtils.toastText(this, "当前网络不可用，请检查网络设置");
        } else {
            String url = BASE_URL + "/class/byphone";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone_number", phoneNumber);
            RequestBody body = RequestBody.create(JSON, String.valueOf(jsonObject));
            // WebActivity.switchToken writes sessionid after a token sign-in.
            String sessionId = PreferencesManager.getInstance().getString("sessionid", "");
            Request request = new Request.Builder()
                    .addHeader("Cookie", "tbkt_token=" + sessionId)
                    .url(url)
                    .post(body)
                    .build();

            mHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToastUtils.toastText(setCalssActivity.this, "网络请求超时！");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Gson gson = new Gson();
                    String string = response.body().string();
                    // The outcome is picked by substring: any reply body containing the text fail
                    // is parsed as ClassListBean_fail, and every other body as ClassListBean.
                    if (string.contains("fail")) {
                        classListBean_fail = gson.fromJson(string, ClassListBean_fail.class);
                        Log.e("classListBean_fail", classListBean_fail.toString());
                        handler.post(updateThread);
                    } else {
                        classListBean = gson.fromJson(string, ClassListBean.class);
                        Log.e("classListBean", classListBean.toString());
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The whole bean is passed as a Serializable extra under the key bean for
                        // setClassListActivity to read.
                        bundle.putSerializable("bean", classListBean);
                        intent.putExtras(bundle);
                        intent.setClass(setCalssActivity.this,
                                setClassListActivity.class);
                        //启动
                        startActivity(intent);
                    }
                }
            });

        }


    }

    /**
     * Fire-and-forget visit report: a GET to the stored gomd host with user_id (0 when none is
     * stored), platform 1 and the module code. Each call builds its own client, and the reply is
     * only logged.
     */
    private void countVisit(String moduleCode) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();// 新建一个OKHttpClient
        String hosts_gomd = PreferencesManager.getInstance().getString("gomd", "");
        String user_id = PreferencesManager.getInstance().getString("user_id", "0");
        String url = hosts_gomd + "/set?userid=" + user_id + "&platform=1&modulecode=" + moduleCode;// 网址
        Request request = new Request.Builder()
                .url(url)
                .build();
        Log.e("syw", "埋点接口：" + hosts_gomd + "/set?userid=" + user_id + "&platform=1&modulecode=" + moduleCode);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("syw", "埋点--onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("syw", "埋点--onResponse");
                // Closing the response frees its connection, since the body is never read.
                response.close();
            }
        });
    }
}
