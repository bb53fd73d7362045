/*
 * Runs a phone-number registration screen in two steps: a code request, then a registration
 * request. The resend button asks the server for an SMS code. When the server answers "ok", a
 * 60-second countdown starts and the phone field is locked. The countdown is a loop between
 * handler and runnable that shares secondsLeft. Submitting sends the trimmed phone and code with
 * fixed registration fields. On success it opens the success screen with the returned bean and
 * closes itself. Leaving the screen writes 0 to the stored platformId.
 */
package com.sybelia.zkstudent.activity;

import android.content.Intent;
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
import com.sybelia.zkstudent.bean.newBean.RegisterResultBean;
import com.sybelia.zkstudent.utils.Constant;
import com.sybelia.zkstudent.utils.MyToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 * 1.点击提交-->注册接口，成功后跳页
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener
{
    private static final int COMMIT_BUTTON = 1101;
    Button reGetPassBtn, putInfoBtn;
    EditText add_count, add_pass;
    ImageView top_btnback;
    private TextView cs_phone;
    private String KF_number;

    /**
     * Seconds left in the resend countdown. The handler lowers it before showing it and puts it
     * back to 60 when it reaches zero.
     */
    private int secondsLeft = 60;//倒计时60秒
    /**
     * Only sends message 10002. The handler posts this runnable again while time remains, and that
     * forms the one-second loop.
     */
    private Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            handler.sendEmptyMessage(10002);

        }
    };
    /**
     * Drives the resend countdown. Each 10002 message lowers secondsLeft by one; while it is above zero
     * the handler posts runnable again after 1000 ms, and runnable sends 10002 back, so the label
     * ticks once per second. From 60, the first message shows 59, and the 60th re-enables the
     * button.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == 10002)
            {
                secondsLeft--;
                if (secondsLeft <= 0)
                {
                    // Removing the pending runnable ends the chain. Putting secondsLeft back to 60
                    // makes the next send start a full countdown.
                    handler.removeCallbacks(runnable);
                    secondsLeft = 60;
                    reGetPassBtn.setEnabled(true);
                    reGetPassBtn.setText("获取验证码");
                    // The phone field was locked when the code was sent. It opens again only here,
                    // when the countdown ends.
                    add_count.setEnabled(true);
                    reGetPassBtn.setTextColor(getResources().getColor(R.color.white));
                    reGetPassBtn.setBackgroundResource(R.drawable.shape_button_normal);
                }
                else
                {
                    // The button stays disabled while counting, so it cannot be pressed and cannot
                    // start a second message chain alongside this one.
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
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);

        initView();

    }

    private void initView()
    {
        reGetPassBtn = findViewById(R.id.reGetPassBtn);
        putInfoBtn = findViewById(R.id.putInfoBtn);

        add_count = findViewById(R.id.add_count);
        add_pass = findViewById(R.id.add_pass);
        top_btnback = findViewById(R.id.top_btnback);

        reGetPassBtn.setOnClickListener(this);
        putInfoBtn.setOnClickListener(this);
        top_btnback.setOnClickListener(this);

        // The support phone shown on the page comes from preferences. The fixed default is used
        // when the key is absent.
        KF_number = PreferencesManager.getInstance().getString("cs_phone", "10000000");
        cs_phone = findViewById(R.id.cs_phone);//咨询电话
        cs_phone.setText(KF_number);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.reGetPassBtn:
            {
                // Rejects blank or whitespace-only input before any request is made.
                if (TextUtils.isEmpty(add_count.getText().toString().trim()))
                {
                    MyToastUtils.toastText(this, "手机号不能为空");
                    return;
                }
                getPassHttpData(add_count.getText().toString());
                break;
            }
            case R.id.putInfoBtn:
            {
                userRegister();
                break;
            }
            case R.id.top_btnback:
            {
                finish();
                break;
            }


        }

    }

    /**
     * 注册
     */
    private void userRegister()
    {
        // Both fields are trimmed, so whitespace-only input counts as empty and is rejected below.
        String phone = add_count.getText().toString().trim();
        String code = add_pass.getText().toString().trim();

        if ("".equals(phone))
        {
            MyToastUtils.toastText(this, "手机号不能为空");
            return;
        }
        if ("".equals(code))
        {
            MyToastUtils.toastText(this, "验证码不能为空");
            return;
        }

        // Request body: fixed platform id, user type and dept type of 1, an empty name and subject
        // "0", plus the entered phone and code.
        JSONObject object = new JSONObject();
        try
        {
            object.put("platform_id", 1);
            object.put("user_type", 1);
            object.put("phone_number", phone);
            object.put("name", "");
            object.put("subject_id", "0");
            object.put("dept_type", 1);
            object.put("code", code);

        }
        catch (JSONException e)
        {
            // Android's JSONObject.put throws only for a null name or a non-finite number, and
            // neither occurs in these puts.
            e.printStackTrace();
        }
        RequestServer.getRegister(this, Constant.registerInterf, object.toString(), new RequestServer.Callback()
        {
            @Override
            public void onSuccess(Object data)
            {

                // The cast relies on getRegister handing back a RegisterResultBean. The bean
                // reaches the success screen as a Serializable extra under the key "bean".
                RegisterResultBean bean = (RegisterResultBean) data;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                intent.setClass(RegisterActivity.this, RegisteSuccessActivity.class);
                startActivity(intent);


                // Closing this screen keeps back navigation from returning to the filled-in form
                // after a successful registration.
                finish();

            }


            @Override
            public void onFail(Object data)
            {

            }
        }, true, true, true);
    }

    //获取注册验证码
    public void getPassHttpData(String phoneNumber)
    {
        httpurl = Constant.getAccountSMSpass;
        int platformId = PreferencesManager.getInstance().getInt("platformId", 0);

        JSONObject object = new JSONObject();
        try
        {
            // The body carries only the phone number and platform id 1.
            object.put("phone_number", phoneNumber);
            object.put("platform_id", 1);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        RequestServer.getResultBean(this, httpurl, object.toString(), new RequestServer.Callback()
        {
            @Override
            public void onSuccess(Object data)
            {
                // The countdown starts only when the server answers "ok". Any other response
                // leaves the button and the phone field usable.
                if ("ok".equals(((ResultBean) data).getResponse()))
                {
                    // The first 10002 message shows 59 and schedules the next tick. Locking the
                    // phone field keeps the number fixed while the code is pending.
                    handler.sendEmptyMessage(10002);
                    add_count.setEnabled(false);
                }
            }

            @Override
            public void onFail(Object data)
            {

            }
        }, true, true, true);
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Writes 0 over the stored platformId when this screen is destroyed.
        PreferencesManager.getInstance().putInt("platformId", 0);
    }
}
