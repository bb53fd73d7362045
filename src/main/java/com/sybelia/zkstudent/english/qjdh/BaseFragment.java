/*
 * Supplies fragments in this package with shared helpers: a blocking progress dialog, activity
 * launching with extras, slide transitions, toasts and opening a URL in an external viewer.
 * onCreate registers the host activity with AppManager and loads the base URL, the preferences
 * singleton and the stored session id. Subclasses can rely on these fields only after
 * super.onCreate has run.
 */
package com.sybelia.zkstudent.english.qjdh;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.sybelia.zkstudent.api.ConnectionServer;
import com.sybelia.zkstudent.application.AppManager;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.util.Constant;
import com.sybelia.zkstudent.util.GlobalTools;

import java.io.Serializable;

public class BaseFragment extends Fragment{

	// 传递参数
	private Bundle mBundle;
	// 提示框
	public ProgressDialog progressDialog;
	// seesionid
	public String sessionID = "";
	//偏好管理类
	public PreferencesManager preferencesManager=null;
	public String httpurl="";
    public String base_url="";
	
	/**
	 * 显示提示框
	 */
	public void showProgressDialog(String msgStr) {
		// Each call builds a new non-cancelable dialog on the host activity and overwrites the
		// field, so dismissProgressDialog closes only the most recently shown one.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(false);
		progressDialog.setMessage(msgStr);
		progressDialog.show();
	}
	/**
	 * 关闭提示框
	 */
	public void dismissProgressDialog(){
		if(progressDialog!=null){
			progressDialog.dismiss();
			// Clearing the reference makes dialogIsShow report false and turns a second dismiss
			// call into a no-op.
			progressDialog=null;
		}
	}
	/**
	 * 提示框是否显示
	 * @return 是否显示布尔型
	 */
	public boolean dialogIsShow(){
		if(progressDialog==null){
			return false;
		}
		return progressDialog.isShowing();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(getActivity());	
		base_url=ConnectionServer.BASE_URL;
		// An instance assigned before onCreate is kept; otherwise the shared singleton is used.
		if(preferencesManager==null){
			preferencesManager=PreferencesManager.getInstance();
		}
		// Defaults to an empty string when no session id has been stored.
		sessionID=PreferencesManager.getInstance().getString("sessionid", "");
	}
	
	/**
	 * 跳转到另一个activity
	 * 
	 * @param c
	 */
	public void JumpToActivity(Class<?> c, String strColumn,
			String objectValue) {
		Intent it = new Intent();
		it.setClass(getActivity(), c);

		// 传递参数
		it.putExtra(strColumn, objectValue);
		// Started with request code 0, so the host's result callback receives the launched
		// screen's result under that code.
		startActivityForResult(it, 0);
	}
	
	public void JumpToActivity(Class<?> c) {
		Intent it = new Intent();
		it.setClass(getActivity(), c);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
	}
	
	public void JumpToActivity(Class<?> c, String strColumn,
			Object objectValue) {
		Intent it = new Intent();
		mBundle = new Bundle();
		// 传递参数
		mBundle.putSerializable(strColumn, (Serializable) objectValue);
		it.putExtras(mBundle);
		it.setClass(getActivity(), c);
		startActivity(it);
	}
	
	/**
	 * 跳转时以"优雅"的方式进入
	 */
	public void IntentAnim() {
		// Has an effect only when called right after a start or finish on the host activity.
		if (Constant.VERSION_SDK >= Build.VERSION_CODES.ECLAIR) {
			getActivity().overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
	}
	/**
	 * 退出时以"优雅"的方式退出
	 */
	public void backAnim() {
		if (Constant.VERSION_SDK >= Build.VERSION_CODES.ECLAIR) {
			getActivity().overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
	}
	// toast给用户提示
	public void showToastMsg(int resid) {
		GlobalTools.showToast(getActivity(), resid);
	}
	public void showToastMsg(String description) {
		GlobalTools.showToast(getActivity(), description);
	}
	
	/**
	 * 使用系统能支持的方式打开url
	 * @param url    字符串形式的地址
	 * @param useCache    是否使用缓存
	 */
	public void openBrowser(String url,boolean useCache){
		// Null or empty URLs are ignored rather than launching an empty view intent.
		if(TextUtils.isEmpty(url)){
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);      
		Uri content_url = Uri.parse(url); 
		intent.setData(content_url); 
		startActivity(intent); 
	}
	
}
