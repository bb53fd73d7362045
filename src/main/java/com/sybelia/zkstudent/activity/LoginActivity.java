/*
 * Runs the login screen: it fills the account and password fields from intent extras or stored
 * preferences, posts the credentials to the login endpoint and routes the user onward. After a
 * successful login the Base64-encoded credentials and user id are stored, and a Handler chains the
 * next steps on the main thread. Message 1000 posts a device login log, and message 3000, sent
 * whether that log succeeds or fails, either fetches the profile or first asks for the identity
 * list. Failed logins are counted in a ten-minute window, and the third one locks the form for two
 * minutes through preference keys that login() reads back.
 */
package com.sybelia.zkstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.info.SuppleInfoActivity;
import com.sybelia.zkstudent.api.RequestServer;
import com.sybelia.zkstudent.application.AppManager;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.bean.LoginResultBean;
import com.sybelia.zkstudent.bean.ResultBean;
import com.sybelia.zkstudent.bean.SettingManageBean;
import com.sybelia.zkstudent.bean.newBean.ShenFenBean;
import com.sybelia.zkstudent.utils.Constant;
import com.sybelia.zkstudent.utils.DialogUtil;
import com.sybelia.zkstudent.utils.GlobalTools;
import com.sybelia.zkstudent.utils.MyToastUtils;
import com.sybelia.zkstudent.utils.Tools;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so one flag is shared by every instance; the first back press sets it and a timer
     * clears it after 2 seconds.
     */
    private static Boolean isExit = false;
    private TextView regest_tv;
    private ImageView iv_clear1;
    private ImageView iv_clear;
    private PopupWindow checkOutWindow;//错误密码重试弹框
    /**
     * In-memory count for the current failure window; it starts at 0 on each new instance, while
     * the window start and the lock live in preferences.
     */
    private int loginFailureNum = 0;//登录错误次数
    private String KF_number;//客服电话
    private TextView cs_phone;//客服电话
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        // init must run first because chooseDisplayNameMode writes into login_account and
        // login_pasw, which init binds.
        init();
        chooseDisplayNameMode();
        countVisit("888");
    }

    /**
     * 根据账号密码显示模式，选择不同的密码及账号显示
     */
    private void chooseDisplayNameMode() {

        Intent intent=getIntent();
        // The "username" extra comes from the registration success page; without it the last
        // stored credentials are restored.
        if(intent.getStringExtra("username")==null){
            // 获取账号密码
            String name = PreferencesManager.getInstance().getString("name", "");
            String pass = PreferencesManager.getInstance().getString("pass", "");
            // "secret" is set to true only after a successful login, which stores both values
            // Base64-encoded; when it is false the raw stored strings, or the empty defaults, are
            // shown.
            boolean displayName = PreferencesManager.getInstance().getBoolean("secret", false);
            if (displayName) {
                // 解密显示
                String accountStr = new String(Base64.decode(name, Base64.DEFAULT));
                String pwdStr = new String(Base64.decode(pass, Base64.DEFAULT));
                // The account is set first because any account edit fires the account watcher, and
                // its afterTextChanged clears the password; setting the password second keeps it.
                login_account.setText(accountStr);
                login_pasw.setText(pwdStr);
            } else {
                // 正常显示
                login_account.setText(name);
                login_pasw.setText(pass);
            }
        }else{
            login_account.setText(intent.getStringExtra("username"));
            login_pasw.setText(intent.getStringExtra("password"));
        }


    }

    private void init() {

        context = this;
        regest_tv = findViewById(R.id.regest_tv);

        // The fallback number is shown when no "cs_phone" value has been stored.
        KF_number = PreferencesManager.getInstance().getString("cs_phone", "12345678");
        cs_phone = findViewById(R.id.cs_phone);
        cs_phone.setText(KF_number);
        regest_tv.setOnClickListener(this);

        login_account = findViewById(R.id.login_account);
        login_pasw = findViewById(R.id.login_pasw);

        iv_clear1 = findViewById(R.id.iv_clear1);
        iv_clear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login_account.setText("");
            }
        });
        iv_clear = findViewById(R.id.iv_clear);
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login_pasw.setText("");

            }
        });
        // The clear icon is visible only while the field holds text, and it hides again when the
        // field becomes empty.
        login_pasw.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        login_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    iv_clear1.setVisibility(View.VISIBLE);
                } else {
                    iv_clear1.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the account, typed or set in code, wipes the password, so a
                // restored password does not stay paired with a different account.
                login_pasw.setText("");
            }
        });
        login_btn = findViewById(R.id.login_btn);
        get_sms_pass = findViewById(R.id.get_sms_pass);
        get_sms_pass.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        intent = new Intent();
        switch (v.getId()) {
            case R.id.login_btn:
                login();
                break;

            case R.id.get_sms_pass:
                // Each navigation sends its own module code first; the login page is not finished,
                // so back returns here.
                countVisit("326");
                jumpToPage(FindPassActivity.class);
                break;
            case R.id.regest_tv:
                countVisit("325");
                jumpToPage(RegisterActivity.class);
                break;


        }

    }


    /**
     * 无传递参数跳转
     *
     * @param targetActivity
     */
    @Override
    public void jumpToPage(Class<?> targetActivity) {
        // No bundle, no result request, and this page is kept.
        jumpToPage(targetActivity, null, false, 0, false);
    }

    /**
     * 有传递参数跳转
     *
     * @param targetActivity
     * @param bundle
     * @param finish         是否销毁本页面
     */
    @Override
    public void jumpToPage(Class<?> targetActivity, Bundle bundle, boolean finish) {
        jumpToPage(targetActivity, bundle, false, 0, finish);
    }

    /**
     * 跳转到指定页面
     *
     * @param targetActivity 目标页面
     * @param bundle         传递参数
     * @param forResult      是否以页面回传值方式跳转
     * @param requestCode    页面回传值跳转
     * @param finish         是否销毁本页面
     */
    @Override
    public void jumpToPage(Class<?> targetActivity, Bundle bundle, boolean forResult, int requestCode, boolean finish) {
        // A null target is ignored with no navigation and no error.
        if (null == targetActivity) {
            return;
        }
        Intent startToActIntent = new Intent();
        startToActIntent.setClass(LoginActivity.this, targetActivity);
        if (null != bundle) {
            // 列表附带的信息
            startToActIntent.putExtras(bundle);
        }
        if (forResult) {
            startActivityForResult(startToActIntent, requestCode);
        } else {
            startActivity(startToActIntent);
        }
        // finish runs after the start call, so the new page is launched before this one is closed.
        if (finish) {
            finish();
        }
    }


    /**
     * Used only for the empty checks in login(); getLoginData reads the fields again on its own.
     */
    String accountTxt, passwTxt;

    public void login() {
        //用户名
        accountTxt = login_account.getText().toString().trim();
        //密码
        passwTxt = login_pasw.getText().toString().trim();

        //判断账号密码是否为空
        if (TextUtils.isEmpty(accountTxt)) {
            MyToastUtils.toastText(LoginActivity.this, "手机号不能为空");
            return;
        }
        // "".endsWith(x) is true only when x is itself empty, so this catches an empty trimmed
        // password.
        if ("".endsWith(passwTxt) || (accountTxt == null)) {
            MyToastUtils.toastText(LoginActivity.this, "密码不能为空");
            return;
        }

        // "1" means locked; onFail writes it on the third failure inside the window.
        String loginState = PreferencesManager.getInstance().getString("loginState", "0");

        if (loginState.equals("1")) {
            // The default of 1000 ms since the epoch makes the elapsed time huge, so a missing key
            // never counts as locked.
            Long failureTime = PreferencesManager.getInstance().getLong("FailureTime", 1000);// 获取登录失败的时间
            Long nowTime = System.currentTimeMillis();// 当前时间
            if (nowTime - failureTime < 2 * 60 * 1000) {
                // 锁定状态
                Long lockTime = 2 * 60 * 1000 - (nowTime - failureTime);
                int lockSeconds = lockTime.intValue() / 1000;
                int restMillis = lockTime.intValue() % 1000;
                if (restMillis > 500) {
                    lockSeconds = lockSeconds + 1;
                }
                MyToastUtils.toastText(LoginActivity.this, lockSeconds + "秒后请重试！");
                // 提示多少秒后重试
                return;
            } else {
                //登录解锁
                loginFailureNum = 0;
                // Unlocking clears the state and raises a flag so that the next failure starts a
                // fresh window from its own time.
                PreferencesManager.getInstance().putString("loginState", "0");
                PreferencesManager.getInstance().putBoolean("setNewFirstFailureTime", true);
            }

        }

        // Reached only with both fields non-empty and no active lock.
        userLogin();
    }

    /**
     * 关闭进度条
     */
    @Override
    public void dismissProgressDialog() {
        // The field is nulled only when the dialog was showing; a dialog that exists but is hidden
        // is kept.
        if (null != mProgressDialog) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }


    /**
     * The Handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there; network callbacks send messages here instead of touching views
     * directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            // 1000 follows a successful login, 3000 follows the login log whatever its outcome,
            // 10000 shows the text in msg.obj if there is any, and 10001 does nothing.
            switch (msg.what) {
                case 1000:
                    getLoginInfo();
                    break;
                case 3000:
                    // Accounts whose name contains "xs" skip the identity lookup and go straight
                    // to the profile check.
                    if (str_username.contains("xs")) {
                        getAccountHttpData();
                    } else {
                        choiceShenFen();
                    }

                    break;
                case 10000:
                    if (msg.obj != null) {
                        MyToastUtils.toastText(LoginActivity.this, msg.obj.toString());
                    }
                    break;
                case 10001:
                    break;
            }

        }
    };

    /**
     * 调用接口发送登录日志
     */
    private void getLoginInfo() {

        countVisit("327");
        isInternet = true;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("login_type", "9");
            jsonObject.put("version", Tools.getAndroidVersion());
            jsonObject.put("name", Tools.getAndroidName(this));
            // 设备唯一标识
            jsonObject.put("model", Tools.getDeviceISN(this));
            jsonObject.put("platform", "Android");
            jsonObject.put("uuid", Tools.getDeviceType(this));
            jsonObject.put("appversion", Tools.getAppVersion(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both callbacks send 3000, so a failed login log never stops the user from moving on.
        RequestServer.loginInfo(this, Constant.loginInfo, jsonObject.toString(), new RequestServer.Callback() {
            @Override
            public void onSuccess(Object result) {

                Message msg = new Message();
                msg.what = 3000;
                handler.sendMessage(msg);
            }

            @Override
            public void onFail(Object result) {
                Message msg = new Message();
                msg.what = 3000;
                handler.sendMessage(msg);
            }
        }, true, false, true);


    }

    /**
     * 埋点接口
     */
    private void countVisit(String mCode) {

        // A new client is built for each ping and the call is queued without waiting; the response
        // is closed on success to release its connection.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
        String domain = PreferencesManager.getInstance().getString("gomd", "");
        String userID = PreferencesManager.getInstance().getString("user_id", "0");
        // Before the first login, user_id falls back to "0".
        Request request = new Request.Builder().url(domain + "/set?userid=" + userID + "&platform=1" + "&modulecode=" + mCode).build();
        Log.e("syw", "埋点接口：" + domain + "/set?userid=" + userID + "&platform=1" + "&modulecode=" + mCode);
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("syw", "埋点--onResponse");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("syw", "埋点--onResponse");
                response.close();
            }
        });

    }


    private void choiceShenFen() {
        RequestServer.getShenFenData(this, Constant.shenFenInterf, null, new RequestServer.Callback() {
            @Override
            public void onSuccess(Object result) {
                ShenFenBean shenFenBean = (ShenFenBean) result;
                List<ShenFenBean.DataBean> data = shenFenBean.getData();
                // Exactly one identity goes straight to the profile check; a null list, an empty
                // list or several entries open the chooser with the whole bean.
                if(data!=null&&data.size()==1){
                    // This branch is posted to the UI thread, while the chooser branch starts its
                    // activity directly from the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getAccountHttpData();
                        }
                    });
                }else{
                    startActivity(new Intent(LoginActivity.this,ChoiceShenFenActivity.class).putExtra("shenFenBean",shenFenBean));
                }
            }

            @Override
            public void onFail(Object result) {
            }
        }, true, true, true);
    }


    /**
     * 查看个人信息 主要目的是查看 年级班级 姓名是否完善。
     */
    public void getAccountHttpData() {
        RequestServer.getSetData(this, Constant.subManageInterf, null, new RequestServer.Callback() {
            @Override
            public void onSuccess(Object result) {
                SettingManageBean settingBean = (SettingManageBean) result;
                List<SettingManageBean.UnitsBean> units = settingBean.getUnits();
                String name = settingBean.getName();

                // Missing data opens the completion page with a type: a name with an empty unit
                // list gives "class", units with no name give "name", and neither gives "all". A
                // null unit list matches none of these, so type stays "".
                if ("".equals(name) || (units == null || units.size() == 0)) {
                    String type = "";
                    if (!"".equals(name) && units != null && units.size() == 0) {//已有姓名无班级
                        type = "class";
                    } else if ("".equals(name) && (units != null && units.size() != 0)) {//有班级无姓名
                        type = "name";
                    } else if ("".equals(name) && (units != null && units.size() == 0)) {//无姓名无班级
                        type = "all";
                    }

                    Intent intent = new Intent(LoginActivity.this, SuppleInfoActivity.class);
                    intent.putExtra("type", type);
                    // Login is not finished on this path, so back returns here.
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(LoginActivity.this, MainActivity2.class);
                    startActivity(intent);
                    finish();
                }


            }

            @Override
            public void onFail(Object result) {
            }
        }, true, true, true);

    }

    private void userLogin() {
        RequestServer.login(this, Constant.loginInterf, getLoginData(), new RequestServer.Callback() {
            @Override
            public void onSuccess(Object result) {
                LoginResultBean loginResultBean = (LoginResultBean) result;
                ResultBean resultBean = loginResultBean.getResultBean();
                String responseCode = resultBean.getResponse();
                // Any code other than "ok" (case ignored) leaves this callback without doing
                // anything.
                if (responseCode.equalsIgnoreCase("ok")) {

                    // The raw trimmed password is stored, not the salted form, so
                    // chooseDisplayNameMode can decode it back into the field.
                    String accountText = new String(Base64.encode(str_username.getBytes(), Base64.DEFAULT));
                    String passwText = new String(Base64.encode(str_password.getBytes(), Base64.DEFAULT));
                    PreferencesManager.getInstance().putBoolean("secret",
                            true);
                    PreferencesManager.getInstance().putString(
                            "name", accountText);
                    PreferencesManager.getInstance().putString(
                            "pass", passwText);
                    PreferencesManager.getInstance().putString(
                            "school_type", loginResultBean.getSchool_type());

                    // This id is what countVisit sends from then on.
                    PreferencesManager.getInstance().putString("user_id", loginResultBean.getUser_id());


                    GlobalTools.setMessage(LoginActivity.this, loginResultBean.getResultBean().getMessage());
                    Message msg = new Message();
                    msg.what = 1000;
                    handler.sendMessage(msg);

                }

            }

            @Override
            public void onFail(Object result) {


                ResultBean bean = (ResultBean) result;
                String message = bean.getMessage();

                Long nowTime = System.currentTimeMillis();// 当前时间
                Long judgeTime;

                // After an unlock the window restarts at the current time, so the elapsed time is
                // 0 and the failure counts.
                if (PreferencesManager.getInstance().getBoolean("setNewFirstFailureTime", false)) {
                    judgeTime = System.currentTimeMillis();
                } else {
                    // When no window start is stored, it defaults to now, so the elapsed time is
                    // about 0.
                    judgeTime = PreferencesManager.getInstance().getLong("firstFailureTime", System.currentTimeMillis());//持久化中保存的第一次登录失败时间
                }

                // Example: with the first failure at t, failures at t+2 min and t+5 min bring the
                // count to 2 and 3, and the third writes FailureTime and loginState "1". A failure
                // at t+11 min instead resets the count to 1 and starts a new window.
                if (nowTime - judgeTime < 10 * 60 * 1000) {
                    loginFailureNum = loginFailureNum + 1;
                    // The first failure records the window start and clears the flag, so later
                    // failures are measured from that start.
                    if (loginFailureNum == 1) {
                        PreferencesManager.getInstance().putLong("firstFailureTime", nowTime);//保存第一次登录失败时间
                        PreferencesManager.getInstance().putBoolean("setNewFirstFailureTime", false);
                    } else if (loginFailureNum == 3) {
                        PreferencesManager.getInstance().putLong("FailureTime", nowTime);// 保存登录失败的时间
                        PreferencesManager.getInstance().putString("loginState", "1");// 是否锁定，
                    }
                } else {
                    // The window has passed: this failure is the first of a new one.
                    loginFailureNum = 1;
                    PreferencesManager.getInstance().putLong("firstFailureTime", nowTime);
                }

                // Only a message containing this exact text opens the retry popup; any other
                // message is shown in a two-button dialog whose handlers do nothing.
                if (message.contains("账号或密码错误")) {
                    showErrorPopWindow();
                } else {

                    new DialogUtil() {
                        @Override
                        public void positiveContent() {

                        }

                        @Override
                        public void negativeContent() {
                            return;
                        }

                        @Override
                        public void middleContent() {
                        }
                    }.doubleDialog_new(LoginActivity.this, "提示", message, "确定", "取消");
                }
            }
        }, true, false, true);


    }


    /**
     * 账号或密码错误弹框
     */
    private void showErrorPopWindow() {

        View view = View.inflate(this, R.layout.pop_checkout, null);
        // The popup is created focusable, so touches outside it and the back key dismiss it.
        checkOutWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        TextView contentTv = view.findViewById(R.id.content);
        contentTv.setText("账号或密码错误");

        TextView tv_quxiao_tuichu = view.findViewById(R.id.tv_quxiao_tuichu);
        tv_quxiao_tuichu.setText("");
        tv_quxiao_tuichu.setVisibility(View.GONE);

        TextView tv_tuichu = view.findViewById(R.id.tv_tuichu);
        tv_tuichu.setText("重新输入");
        tv_tuichu.setTextColor(Color.parseColor("#5e89ef"));


        //重新输入--关闭弹框
        tv_tuichu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkOutWindow != null && checkOutWindow.isShowing()) {
                    checkOutWindow.dismiss();
                }
            }
        });

        checkOutWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Below API 24 the popup is centred by gravity. From 24 on it is placed at y = (screen
        // height − measured popup height) / 2; for example, 1920 − 400 gives 760.
        if (Build.VERSION.SDK_INT < 24) {
            checkOutWindow.showAtLocation(login_pasw, Gravity.CENTER, 0, 0);
        } else {
            int height = getWinHeight() - getViewHeight(view);
            checkOutWindow.showAtLocation(login_pasw, Gravity.NO_GRAVITY, 0, height / 2);
        }
        checkOutWindow.setAnimationStyle(R.style.popwindow_anim_style);
        checkOutWindow.update();

        //设置背景颜色变暗
        backgroundAlpha(0.5f);
        // Dimming is undone on every dismissal, whether from the button, a touch outside or the
        // back key.
        checkOutWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

    }

    //设置屏幕背景透明度
    public void backgroundAlpha(float bgAlpha) {
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    public int getWinHeight() {
        return getWindowManager().getDefaultDisplay().getHeight();
    }


    public int getViewHeight(View view) {
        // UNSPECIFIED specs let the unattached view measure its natural height before it is shown.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredHeight();
    }


    private String getLoginData() {

        // These fields are read later by the success callback and by the 3000 handler, so this
        // method must run before them.
        str_username = login_account.getText().toString().trim();
        str_password = login_pasw.getText().toString().trim();
        // A fixed prefix is joined to the password and the result is Base64-encoded, and this
        // encoded form is what the server receives, with pass_flag 1 sent alongside.
        String saltedPassword = "chsytbktmzsy" + str_password;
        String encodedPassword = new String(Base64.encode(saltedPassword.getBytes(), Base64.DEFAULT));
        JSONObject jsonObject = new JSONObject();
        try {
            //对应API中的字段
            jsonObject.put("username", str_username);
            jsonObject.put("password", encodedPassword);
            jsonObject.put("login_type", "9");
            jsonObject.put("version", Tools.getAndroidVersion());
            jsonObject.put("name", Tools.getAndroidName(this));
            // 设备唯一标识
            jsonObject.put("model", Tools.getDeviceISN(this));
            jsonObject.put("platform", "Android");
            jsonObject.put("pass_flag", 1);
            jsonObject.put("uuid", Tools.getDeviceType(this));
            jsonObject.put("appversion", Tools.getAppVersion(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key gets extra handling; every key, back included, returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * 双击退出
     */
    @Override
    protected void exitBy2Click() {
        Timer tExit = null;
        // The first press arms the flag and shows a hint; a second press within 2 s calls AppExit
        // and finishes.
        if (isExit == false) {
            isExit = true; // 准备退出
            MyToastUtils.toastText(LoginActivity.this, "再次点击退出");
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒后取消退出状态

        } else {
            AppManager.getAppManager().AppExit(this);
            finish();
        }
    }

    AutoCompleteTextView login_account;
    private EditText login_pasw;
    private Button login_btn;
    private TextView get_sms_pass;
    public ProgressDialog mProgressDialog;
    private Intent intent;
    /**
     * Filled by getLoginData; they start as "" so contains() has a string to check.
     */
    String str_username = "";
    String str_password = "";

    public String wavPath;
}
