/*
 * Collects a city, a school and a department-grade-class choice, then submits the class choice and
 * returns to the main screen. Preferences hold the shared state. onCreate resets the postal-code,
 * school-name and school-id keys, and onResume shows the stored school name whenever the screen
 * returns to the front. The checks in onClick enforce an order. A non-empty youzhengbianma must be
 * stored before the school picker opens. A school id must be stored before classes load. The
 * department and grade ids must be non-zero before submitting. A successful submit closes the
 * related screens and starts MainActivity2 fresh.
 */
package com.sybelia.zkstudent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.info.SuppleInfoActivity;
import com.sybelia.zkstudent.api.RequestServer;
import com.sybelia.zkstudent.application.AppManager;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.bean.newBean.CityBean;
import com.sybelia.zkstudent.bean.newBean.SelectClassBean;
import com.sybelia.zkstudent.util.ChooseCityInterface;
import com.sybelia.zkstudent.util.ChooseCityUtil;
import com.sybelia.zkstudent.util.ChooseClassUtil;
import com.sybelia.zkstudent.util.Constant;
import com.sybelia.zkstudent.utils.MyToastUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolActivity extends BaseActivity implements View.OnClickListener
{

	private Button tijiao;
	private LinearLayout ll_city, ll_school, ll_class;
	private TextView tv_city, tv_school, tv_class;
	private ImageView top_btnback;
	private String schoolName;
	/**
	 * Read again from preferences on each school or submit click. Empty means no city has been
	 * chosen yet.
	 */
	String youzhengbianma;
	/**
	 * buMenId, nianJiId and banJiId are set only by the class dialog callback and stay 0 until it
	 * runs. school_id is reloaded from preferences on submit.
	 */
	int school_id, buMenId, nianJiId, banJiId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_new);
		// Resets the selection keys, so a choice stored on an earlier visit cannot pass the checks
		// in onClick. A school id of 0 means none is chosen.
		PreferencesManager.getInstance().putString("youzhengbianma", "");
		PreferencesManager.getInstance().putString("school_name","选择学校");
		PreferencesManager.getInstance().putInt("school_id", 0);
		initView();
		initListener();
	}

	private void initView()
	{
		tijiao = findViewById(R.id.tijiao);
		tijiao.setOnClickListener(this);
		ll_city = findViewById(R.id.ll_city);
		tv_city = findViewById(R.id.tv_city);
		ll_school = findViewById(R.id.ll_school);
		tv_school = findViewById(R.id.tv_school);
		ll_class = findViewById(R.id.ll_class);
		tv_class = findViewById(R.id.tv_class);
		top_btnback = findViewById(R.id.top_btnback);

	}

	private void initListener()
	{

		ll_city.setOnClickListener(this);
		ll_school.setOnClickListener(this);
		ll_class.setOnClickListener(this);
		top_btnback.setOnClickListener(this);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// This also runs when the school picker closes, so a school name stored in preferences
		// meanwhile appears here. The default matches the placeholder written in onCreate.
		String school_name = PreferencesManager.getInstance().getString("school_name", "选择学校");
		tv_school.setText(school_name);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ll_city:
				//获取所有地区
				getAreaData();
				break;
			case R.id.ll_school:
				// Reads the stored code at click time. An empty value means no city yet, so the
				// picker is not opened.
				youzhengbianma = PreferencesManager.getInstance().getString("youzhengbianma", "");
				if("".equals(youzhengbianma)){
					MyToastUtils.toastText(this,"请先选择地市");
					return;
				}
				startActivity(new Intent(this, ChoiceSchoolActivity.class));
				break;
			case R.id.ll_class:
				getClassData();
				break;
			case R.id.tijiao:
				//埋点统计
                countVisit();

				youzhengbianma = PreferencesManager.getInstance().getString("youzhengbianma", "");
				// The default 1 applies only when the key is missing. onCreate stores 0, so the
				// school check below fires until a school id is stored.
				school_id = PreferencesManager.getInstance().getInt("school_id", 1);

				if (youzhengbianma.equals(""))
				{
					MyToastUtils.toastText(this, "请先选择地市");
					return;
				}
				if (school_id == 0)
				{
					MyToastUtils.toastText(this, "请先选择学校");
					return;
				}
				// Only department and grade are required. banJiId is sent as it stands.
				if (buMenId == 0 || nianJiId == 0)
				{
					MyToastUtils.toastText(this, "请先选择班级");
					return;
				}

				submitSchoolInfo(buMenId, nianJiId, banJiId);

				break;
			case R.id.top_btnback:
				finish();
				break;

			default:
				break;
		}
	}

	/**
	 * 完善年级班级
	 */
	private void submitSchoolInfo(int buMenId, int nianJiId, int banJiId)
	{

		JSONObject object = new JSONObject();
		try
		{
			object.put("dept_id", buMenId);
			object.put("grade_id", nianJiId);
			object.put("class_id", banJiId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		Log.e("syw", "dept_id" + buMenId + "grade_id" + nianJiId + "class_id" + banJiId);
		RequestServer.getResultBean(this, Constant.submitSchInterf, object.toString(), new RequestServer.Callback()
		{

			@Override
			public void onSuccess(Object object)
			{
				MyToastUtils.toastText(SchoolActivity.this, "完善班级成功");
				// Closes the login, class-setup and info screens and any running MainActivity2.
				// Then it opens a new MainActivity2 and closes itself, so back navigation does not
				// return to the setup flow.
				AppManager.getAppManager().finishSpecialActivity(LoginActivity.class);
				AppManager.getAppManager().finishSpecialActivity(setClassListActivity.class);
				AppManager.getAppManager().finishSpecialActivity(setCalssActivity.class);
				AppManager.getAppManager().finishSpecialActivity(SuppleInfoActivity.class);
				AppManager.getAppManager().finishSpecialActivity(MainActivity2.class);

				Intent intent = new Intent(SchoolActivity.this, MainActivity2.class);
				startActivity(intent);
				finish();
			}

			@Override
			public void onFail(Object object)
			{

			}
		}, true, true, true);

	}


	private void getAreaData()
	{

		JSONObject object = new JSONObject();
		try
		{
			object.put("child", 1);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		// The body is {"child":1}. The dialog is built again from the returned CityBean on every
		// tap of the city row.
		RequestServer.getAreaData(this, Constant.areaInterf, object.toString(), new RequestServer.Callback()
		{

			@Override
			public void onSuccess(Object data)
			{

				CityBean bean = (CityBean) data;
				//初始化地区选择框
				ChooseCityUtil cityUtil = new ChooseCityUtil();
				// The label is split on "-" to preselect the dialog. Text that does not give
				// exactly two parts falls back to the default city and district pair.
				String[] citys = tv_city.getText().toString().split("-");
				if (citys.length != 2)
				{
					citys = new String[]{"郑州市", "中原区"};
				}
				cityUtil.createDialog(SchoolActivity.this, bean, tv_city, citys, new ChooseCityInterface()
				{

					@Override
					public void sure(String[] arr)

					{

						// Written as exactly two parts joined by "-", so the next opening of the
						// dialog can split it back.
						tv_city.setText(arr[0] + "-" + arr[1]);
					}
				});

			}


			@Override
			public void onFail(Object data)
			{


			}
		}, true, true, true);

	}

	private void getClassData()
	{

		// A school id of 0 means no school has been picked, so no class request is sent.
		int school_id = PreferencesManager.getInstance().getInt("school_id", 0);
		Log.e("school_id",""+school_id);
		if(school_id==0){
			MyToastUtils.toastText(this, "请先选择学校");
			return;
		}
		JSONObject object = new JSONObject();
		try
		{
			object.put("school_id", school_id);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		RequestServer.getClassData(this, Constant.classInterf, object.toString(),
				new RequestServer.Callback()
				{

					@Override
					public void onSuccess(Object data)
					{
						final SelectClassBean bean = (SelectClassBean) data;
						Log.e("qqqqq", bean.getData().toString());

						//初始化班级选择框
						ChooseClassUtil classUtil = new ChooseClassUtil();
						// The dialog returns department, grade and class names in arr[0], arr[1]
						// and arr[2]. The class label shows them as "a-b-c".
						classUtil.createDialog(SchoolActivity.this, bean, tv_city, new ChooseCityInterface()
						{

							@Override
							public void sure(String[] arr)
							{

								tv_class.setText(arr[0] + "-" + arr[1] + "-" + arr[2]);
								Log.e("qqqqq", arr[0] + "," + arr[1] + "," + arr[2]);

								// The ids come from preferences, not from arr. A missing key
								// leaves 0, which then blocks submission in onClick.
								buMenId = PreferencesManager.getInstance().getInt("buMenId", 0);
								nianJiId = PreferencesManager.getInstance().getInt("nianJiId", 0);
								banJiId = PreferencesManager.getInstance().getInt("banJiId", 0);

							}
						});
					}

					@Override
					public void onFail(Object data)
					{


					}
				}, true, true, true);

	}


	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	/** 埋点 */
    private void countVisit()
    {
        // A new client with 10-second connect and read timeouts is built on every call.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        // The base address comes from preferences key gomd. The user id defaults to "0", and
        // platform 1 and module code 317 are fixed in the query string.
        String gomd = PreferencesManager.getInstance().getString("gomd", "");
        String user_id = PreferencesManager.getInstance().getString("user_id", "0");
        Request request = new Request.Builder()
                .url(gomd+ "/set?userid=" + user_id + "&platform=1" + "&modulecode=317")
				.build();
		Log.e("syw", "埋点接口：" + gomd + "/set?userid=" + user_id + "&platform=1" + "&modulecode=317");

		// enqueue runs the GET on OkHttp's own threads, so the click handler does not wait. The
		// outcome goes only to the log.
		okHttpClient.newCall(request).enqueue(new okhttp3.Callback()
		{

			@Override
			public void onFailure(Call call, IOException e)
			{
				Log.e("syw", "埋点--onFailure");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException
			{
				Log.e("syw", "埋点--onResponse");
				// The body is never read. Closing the response releases its connection.
				response.close();
			}
		});
	}

}
