/*
 * Forgot-password screen that requests an SMS code for a phone number and then submits the number
 * and code for a new password. When the code request answers "ok", the Handler runs a 60-second
 * countdown: the runnable only sends message 10002, and handleMessage decrements, updates the
 * button and reposts the runnable every second. At zero, handleMessage restores the button and the
 * phone field. A successful new-password request shows a toast and closes the screen. onDestroy
 * cancels the pending tick, nulls the handler that the SMS callback checks, and resets the stored
 * platformId preference to 0.
 */
package com.sybelia.zkstudent.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.api.RequestServer;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.bean.ResultBean;
import com.sybelia.zkstudent.utils.Constant;
import com.sybelia.zkstudent.utils.MyToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码修改密码
 *
 */
public class FindPassActivity extends BaseActivity {

    private ImageView top_btnback;
    private TextView top_infotxt;
    private EditText add_count;
    private EditText add_pass;
    private Button reGetPassBtn, putInfoBtn;
    private CharSequence temp;
    private String TAG = "RegisteSMSActivity";
    private boolean justResult = false;
    /**
     * Seconds remaining on the resend countdown; it is reset to 60 whenever the countdown ends.
     */
    private int secondsLeft = 60;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(10002);
        }
    };
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Trace: the first message takes 60 to 59 and shows "59秒后重新获取", then reposts one
            // second later. After 58 more ticks the value reaches 0 and the button is restored, so
            // the countdown lasts about 59 seconds.
            if (msg.what == 10002) {
                secondsLeft--;
                if (secondsLeft <= 0) {
                    // Dropping any queued tick keeps a stray post from continuing the countdown
                    // after it was reset.
                    handler.removeCallbacks(runnable);
                    secondsLeft = 60;
                    reGetPassBtn.setEnabled(true);
                    reGetPassBtn.setText("获取验证码");
                    add_count.setEnabled(true);
                    reGetPassBtn.setTextColor(getResources().getColor(R.color.white));
                    reGetPassBtn.setBackgroundResource(R.drawable.shape_button_normal);
                } else {
                    reGetPassBtn.setEnabled(false);
                    reGetPassBtn.setBackgroundResource(R.drawable.shape_button_press);
                    reGetPassBtn.setText(secondsLeft + "秒后重新获取");
                    reGetPassBtn.setTextColor(getResources().getColor(R.color.white));
                    handler.postDelayed(runnable, 1000);
                }
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After destroy the handler is null, so a late SMS success callback skips starting a
        // countdown on a finished screen.
        if (handler != null) {
            /** removeCallbacks(Runnable r):从消息队列里移除等待消息*/
            handler.removeCallbacks(runnable);
            handler = null;
        }
        PreferencesManager.getInstance().putInt("platformId", 0);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_new);
        init();
    }
    private ImageView back;
    private void init() {
        top_btnback = findViewById(R.id.top_btnback);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        add_count = findViewById(R.id.add_count);
        add_pass = findViewById(R.id.add_pass);
        // The support number comes from the "cs_phone" preference, and the literal default is
        // shown when none is stored.
        KF_number = PreferencesManager.getInstance().getString("cs_phone","12345678");
        cs_phone = findViewById(R.id.cs_phone);
        cs_phone.setText(KF_number);
        reGetPassBtn = findViewById(R.id.reGetPassBtn);
    }
    private TextView cs_phone;
    private String KF_number;

    /**
     * Dispatches on view id, and ids not listed are ignored. Validation checks the trimmed text,
     * but the untrimmed text is what gets sent.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btnback:
                finish();
                break;
            case R.id.reGetPassBtn:
                if (TextUtils.isEmpty(add_count.getText().toString().trim())) {
                    MyToastUtils.toastText(this, "手机号不能为空");
                    return;
                }
                getPassHttpData(add_count.getText().toString());
                break;
            case R.id.putInfoBtn:
                if (TextUtils.isEmpty(add_count.getText().toString().trim())) {
                    MyToastUtils.toastText(this, "手机号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(add_pass.getText().toString().trim())) {
                    MyToastUtils.toastText(this, "验证码不能为空");
                    return;
                }
                // The new-password request is made with platform id 1.
                getNewPass(1, add_count.getText().toString(), add_pass.getText().toString());
                break;
        }
    }
    String countText;
    String passText;
    public void getPassHttpData(String countNumber) {
        // Each request writes the shared httpurl field right before passing it on, so the last
        // caller decides its value.
        httpurl = Constant.getAccountSMSpass;
        int platformId = PreferencesManager.getInstance().getInt("platformId", 0);
        JSONObject jo = new JSONObject();
        try {
            jo.put("phone_number", countNumber);
            // The code request always sends platform_id as the constant 1.
            jo.put("platform_id", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestServer.getResultBean(FindPassActivity.this, httpurl, jo.toString(),
                new RequestServer.Callback() {
                    @Override
                    public void onSuccess(Object obj) {
                        ResultBean bean = (ResultBean) obj;
                        String response = bean.getResponse();
                        // The countdown starts only on an exact "ok" response while the screen is
                        // alive. The phone field is then locked until the countdown ends, so the
                        // entered code stays paired with that number.
                        if ("ok".equals(response) && handler != null) {
                            handler.sendEmptyMessage(10002);
                            add_count.setEnabled(false);
                        }
                    }

                    @Override
                    public void onFail(Object response) {

                    }
                }, true, true, true);
    }

    /**
     * Sends phone, code, platform id and is_stu=1. The request call sits inside the try, so if
     * building the JSON throws, no request is sent at all.
     */
    public void getNewPass(int platformId, String phone, String code) {
        httpurl = Constant.getNewPass;
        JSONObject jo = new JSONObject();
        try {
            jo.put("phone_number", phone);
            jo.put("code", code);
            jo.put("platform_id", platformId);
            jo.put("is_stu", 1);
            RequestServer.getNewPassWord(FindPassActivity.this, httpurl, jo.toString(),
                    new RequestServer.Callback() {
                        @Override
                        public void onSuccess(Object obj) {
                            ResultBean bean = (ResultBean) obj;
                            MyToastUtils.toastText(
                                    FindPassActivity.this, "密码将发送到您手机上，请注意查收");
                            // The screen closes right after the toast on success; onFail is empty,
                            // so a failed request leaves the inputs as they were.
                            finish();
                        }

                        @Override
                        public void onFail(Object response) {

                        }
                    }, true, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
