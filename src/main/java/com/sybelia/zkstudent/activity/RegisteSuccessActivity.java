/*
 * Shows the account and password returned by registration and lets the user move on to the login
 * screen with them filled in. onCreate binds the views before receiveBundle appends the values
 * from the "bean" extra into them. The login button passes the same username and password as
 * extras, which LoginActivity uses in place of stored credentials.
 */
package com.sybelia.zkstudent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.bean.newBean.RegisterResultBean;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RegisteSuccessActivity extends BaseActivity {

	/**
	 * Set only when the extras hold "bean"; the login button reads it.
	 */
	private RegisterResultBean regBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regsuccess);
		// initView must come first because receiveBundle appends into the text views bound there.
		initView();
		receiveBundle();
		countVisit("328");
	}

	/**
	 * 获取传递的值
	 */
	private void receiveBundle() {
		Intent intent = getIntent();
		Bundle bun = intent.getExtras();
		if (null != bun) {
			if (bun.containsKey("bean")) {
				regBean = (RegisterResultBean) bun.getSerializable("bean");
				// append adds after any text the view already holds.
				zhanghao.append(regBean.getData().getUsername());
				mima.append(regBean.getData().getPassword());
			}
		}
	}

	private void initView() {
		login_btn = findViewById(R.id.login_btn);
		login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				countVisit("329");
				Intent intent = new Intent();
				intent.setClass(RegisteSuccessActivity.this, LoginActivity.class);
				intent.putExtra("username",regBean.getData().getUsername());
				intent.putExtra("password",regBean.getData().getPassword());
				startActivity(intent);
				// Finishing here means back from the login screen does not return to this page.
				finish();
			}
		});
		
		back=findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		zhanghao = findViewById(R.id.zhanghao);
		mima = findViewById(R.id.mima);
	}
	
	/**
	 * 埋点接口
	 */
	private void countVisit(String mCode) {

		// A new client is built for each ping, the call is queued without waiting, and a
		// successful response is closed.
		OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
		String domain = PreferencesManager.getInstance().getString("gomd", "");
		String userID = PreferencesManager.getInstance().getString("user_id", "0");

		Request request = new Request.Builder().url(domain + "/set?userid=" + userID + "&platform=1" + "&modulecode=" + mCode).build();
		Log.e("syw", "埋点接口：" + domain + "/set?userid=" + userID + "&platform=1" + "&modulecode=" + mCode);
		okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e("syw", "埋点--onFailure");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				Log.e("syw", "埋点--onResponse");
				response.close();
			}
		});

	}


	private Button login_btn;
	private ImageView back;
	private TextView zhanghao;
	private TextView mima;


}
