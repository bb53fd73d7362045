/*
 * Sends HTTP GET and JSON POST requests to a base URL read from preferences, each on an AsyncTask
 * whose onPostExecute hands the body to caller callbacks on the main thread. Both request methods
 * store the caller's context in a static field before starting the task, because getHttpClient
 * opens an asset through that field, so getHttpClient must not run before a request method. Each
 * request sends the saved session id as a cookie and replaces the application's stored cookies
 * with the reply's Set-Cookie pairs. A reply whose response field is "ok" updates school_type
 * through configClass before the success callback. A no_user error clears the saved login and
 * opens LoginActivity.
 */
package com.sybelia.zkstudent.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sybelia.zkstudent.R;
import com.sybelia.zkstudent.activity.LoginActivity;
import com.sybelia.zkstudent.application.MyApplication;
import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.bean.ResultBean;
import com.sybelia.zkstudent.object.ResultBeanObject;
import com.sybelia.zkstudent.util.GlobalTools;
import com.sybelia.zkstudent.util.HttpUtil;
import com.sybelia.zkstudent.util.LogUtil;
import com.sybelia.zkstudent.utils.CustomProgressDialog;
import com.sybelia.zkstudent.utils.PermUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionServer {

    /**
     * Set only by showProgressDialog and cleared only by dismissProgressDialog; every request
     * shares this one field.
     */
    public static CustomProgressDialog mProgressDialog;
    /**
     * Assigned by getRequest and postRequest just before their task starts, so it holds the
     * context of the latest caller when getHttpClient runs.
     */
    private static Context mContext;
    /**
     * Read once when the class loads, so a later change to the apiyy preference reaches requests
     * only if this public field is reassigned; request paths are appended after a slash.
     */
    public static String BASE_URL = PreferencesManager.getInstance().getString("apiyy","https://api.example");

    /**
     * Builds a new client with an https scheme on port 443 registered. Any exception while opening
     * the asset or building the factory is printed and null is returned; the caller's first use of
     * that null client then throws, which getRequest reports as "==null" and postRequest as
     * "io_exception".
     */
    public static HttpClient getHttpClient() {
        HttpClient httpClient = null;
        try {
            /*
            1.读取证书
            获取AssetManager
             */
            AssetManager am = mContext.getAssets();
            /*
            读取输入流
            */
            InputStream certificate = am.open("tbkt_20180408.cer");

            //生成证书
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            cf.generateCertificate(certificate);
            SSLSocketFactory socketFactory = new SSLSocketFactory((KeyStore) null);
            // Registering under the name "https" replaces the client's default https scheme.
            Scheme sch = new Scheme("https", socketFactory, 443);
            httpClient = new DefaultHttpClient();
            httpClient.getConnectionManager().getSchemeRegistry().register(sch);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpClient;
    }

    /**
     * Called only after the server's response field is "ok". A JSONException thrown here is caught
     * inside onPostExecute and shows the data-parse-error toast instead of the generic error
     * toast.
     */
    public interface SuccessCallback {
        void onResult(String result) throws JSONException;
    }

    /**
     * Receives "" when a GET starts offline, "==null" when the GET task ended without a body,
     * "io_exception" after a request failure, or the raw body when the server's response field was
     * not "ok".
     */
    public interface FailCallback {
        void onFail(String result) throws JSONException;
    }

    /**
     * get请求
     * @param context
     * @param request_url 请求url
     */
    public static void getRequest(final Context context, String request_url, final SuccessCallback successCallback, final FailCallback failCallback,
                                  final boolean isShowProgress, final boolean isShowToast) throws JSONException {
        // An offline GET fails at once with an empty string and starts no task; this toast ignores
        // isShowToast. postRequest instead offers a retry popup.
        if (!GlobalTools.isConnectInternet(context)) {
            Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
            if (failCallback != null) failCallback.onFail("");
            return;
        }
        // Must precede task.execute, since doInBackground builds its client through mContext.
        mContext = context;
        final String full_url = BASE_URL + "/" + request_url;
        LogUtil.showError(ConnectionServer.class, "请求的URL=" + full_url);
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                LogUtil.showError(ConnectionServer.class, "---onPreExecute---");
                super.onPreExecute();
                if (isShowProgress) {
                    showProgressDialog(context,"正在加载",true);
                }
            }
            @Override
            protected String doInBackground(Void... params) {
                HttpClient httpClient = getHttpClient();
                try {
                    try {
                        String cookies = MyApplication.getInstance().getCookies();
                        //新建 HttpGet对象
                        HttpGet httpGet = new HttpGet(full_url);  //请求的URL
                        // equals is called on the stored cookies, so getCookies must not return
                        // null; an empty string means none are sent, and the session-id cookie
                        // header is added after this either way.
                        if (!cookies.equals("")) {
                            //添加header
                            httpGet.addHeader("Cookie", cookies);
                        }
                        //获取本地保存的sessionid
                        String sessionid = PreferencesManager.getInstance().getString("sessionid", "");
                        // Logs only whether a session id exists, masking its value.
                        LogUtil.showError(HttpUtil.class, "sessionid===" + (TextUtils.isEmpty(sessionid) ? "" : "******"));
                        httpGet.addHeader("Cookie", "tbkt_token=" + sessionid);
                        //设置请求的时间
                        httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 60000);
                        httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 60000);
                        //执行HTTP GET请求
                        HttpResponse response = httpClient.execute(httpGet);
                        //判断请求状态是否正确
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            //获得返回的内容
                            String result_cookies = cookiesOf(response);
                            MyApplication.getInstance().setCookies(result_cookies);
                            LogUtil.showError(HttpUtil.class,"Cookie===" + result_cookies);
                            // The body is read before shutdown because shutting down the
                            // connection manager releases the connection the entity is streamed
                            // from.
                            String resultString = EntityUtils.toString(response.getEntity());
                            if (httpClient != null && httpClient.getConnectionManager() != null) {
                                httpClient.getConnectionManager().shutdown();
                            }
                            return resultString;
                        }
                    } catch (IOException e) {
                        if (httpClient != null && httpClient.getConnectionManager() != null) {
                            httpClient.getConnectionManager().shutdown();
                        }
                        httpClient = null;
                        e.printStackTrace();
                        return "io_exception"; //io请求超时
                    }
                } catch (Exception e) {
                    if (httpClient != null && httpClient.getConnectionManager() != null) {
                        httpClient.getConnectionManager().shutdown();
                    }
                    e.printStackTrace();
                    return null;
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    LogUtil.showError(HttpUtil.class, "===onPostExecute===" + result);
                    dismissProgressDialog();
                    // null covers non-200 replies and non-IO exceptions; the failure callback gets
                    // "==null" and no toast is shown.
                    if (result == null) {
                        if (failCallback != null) failCallback.onFail("==null");
                        return;
                    }
                    // An empty 200 body skips parsing and shows only the server-error toast, with
                    // no callback.
                    if (!TextUtils.isEmpty(result)) {
                        if (result.equals("io_exception")) {
                            showToast(context, "网络请求超时！", isShowToast);
                            if (failCallback != null) failCallback.onFail(result);
                            return;
                        }
                        try {
                            ResultBean resultbean = ResultBeanObject.getResultBean(result);
                            // Success depends only on the response field, compared ignoring case.
                            // configClass runs before onResult so the callback sees the updated
                            // school_type, and both are skipped when no success callback was
                            // given.
                            if (resultbean.getResponse().equalsIgnoreCase("ok")) {
                                if (successCallback != null){
                                    configClass(result);
                                    successCallback.onResult(result);
                                }
                            } else {
                                // no_user resets user_id and isExist to "0" and clears the session
                                // id, so later requests send an empty token; LoginActivity is then
                                // brought forward with activities above it cleared, and the
                                // failure callback still runs.
                                if (resultbean.getError().equalsIgnoreCase("no_user")) {
                                    PreferencesManager.getInstance().putString("user_id","0");
                                    PreferencesManager.getInstance().putString("isExist","0");
                                    PreferencesManager.getInstance().putString("sessionid","");
                                    Intent intent = new Intent();
                                    intent.setClass(context,LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);
                                }
                                if (failCallback != null) failCallback.onFail(result);
                            }
                            // Runs after either branch; the server's message is toasted only when
                            // isShowToast is set and the message is non-empty.
                            showToast(context, resultbean.getMessage(), isShowToast);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "数据解析异常", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        showToast(context, "抱歉，服务器开小差了，请联系客服12345678", isShowToast);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(context,"程序错误，请联系客服",isShowToast);
                }
            }
        };
        task.execute();
    }

    /**
     * Both the isShowToast flag and an empty or null message suppress the toast.
     */
    private static void showToast(Context context, String message, boolean isShowToast) {
        if (!isShowToast) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * post请求
     * @param context
     * @param request_url   请求url
     * @param params        请求参数（jsonString）
     * @param successCallback   请求成功回调
     * @param failCallback  失败回调
     * @param isShowProgress    是否显示progressbar
     * @param isShowToast   是否显示Toast
     */
    public static void postRequest(final Context context, String request_url, final String params, final SuccessCallback successCallback, final FailCallback failCallback,
                                   final boolean isShowProgress, final boolean isShowToast) {
        // Offline or without the internet permission, the request is deferred to a popup whose
        // confirm button reruns postRequest with the same arguments.
        if (!GlobalTools.isConnectInternet(context)) {
            showPopWindow(context, request_url, params, successCallback, failCallback, isShowProgress, isShowToast);
            return;
        }
        if (!PermUtils.checkInternetPermission(context)) {
            showPopWindow(context, request_url, params, successCallback, failCallback, isShowProgress, isShowToast);
            return;
        }
        // As in getRequest, this must be set before the task builds its client.
        mContext = context;
        final String full_url = BASE_URL + "/" + request_url;
        LogUtil.showError(ConnectionServer.class, "请求的URL=" + full_url);
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                LogUtil.showError(ConnectionServer.class, "---onPreExecute---");
                super.onPreExecute();
                if (isShowProgress) {
                    showProgressDialog(context,"正在加载",true);
                }
            }

            @Override
            protected String doInBackground(Void... params1) {
                HttpClient httpClient = getHttpClient();
                try {
                    //新建 HttpPost对象
                    HttpPost httpPost = new HttpPost(full_url);  //请求的URL
                    //获取本地保存的sessionid
                    String sessionid = PreferencesManager.getInstance().getString("sessionid", "");
                    httpPost.addHeader("Cookie", "tbkt_token=" + sessionid);
                    //设置请求的时间
                    httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 60000);
                    httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 60000);
                    //配置请求参数
                    httpPost.setEntity(new StringEntity(params, "UTF-8")); //entity: StringEntity
                    //设置post请求头参数
                    httpPost.addHeader("Content-Type", "application/json");
                    httpPost.addHeader("Accept-Language", "zh-CN, en-US");
                    httpPost.addHeader("Accept-Charset", "utf-8, iso-8859-1, utf-16, *;q=0.7");
                    //执行HTTP Post请求
                    HttpResponse response = httpClient.execute(httpPost);
                    //判断请求状态是否正确
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        //获得返回的内容
                        String result_cookies = cookiesOf(response);
                        LogUtil.showError(HttpUtil.class, "cookie===" + result_cookies);
                        MyApplication.getInstance().setCookies(result_cookies);
                        String resultString = EntityUtils.toString(response.getEntity());
                        if (httpClient != null && httpClient.getConnectionManager() != null) {
                            httpClient.getConnectionManager().shutdown();
                        }
                        return resultString;
                    }
                } catch (Exception e) {
                    try {
                        if (httpClient != null && httpClient.getConnectionManager() != null) {
                            httpClient.getConnectionManager().shutdown();
                        }
                        httpClient = null;
                        e.printStackTrace();
                        return "io_exception"; //io请求超时
                    } catch (Exception e1) {
                        if (httpClient != null && httpClient.getConnectionManager() != null) {
                            httpClient.getConnectionManager().shutdown();
                        }
                        e1.printStackTrace();
                        return null;
                    }
                }
                // Reached only on a non-200 status; onPostExecute then treats null like an empty
                // body.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    LogUtil.showError(HttpUtil.class, "===onPostExecute===" + result);
                    dismissProgressDialog();
                    // Non-200 replies and empty bodies both end here with the server-error toast
                    // only; unlike getRequest, the failure callback is not called.
                    if (TextUtils.isEmpty(result)) {
                        showToast(context, "抱歉，服务器开小差了，请联系客服12345678", isShowToast);
                        return;
                    }
                    if (result.equals("io_exception")) {
                        showToast(context, "网络请求超时！", isShowToast);
                        if (failCallback != null) failCallback.onFail(result);
                        return;
                    }
                    try {
                        ResultBean resultbean = ResultBeanObject.getResultBean(result);
                        if (resultbean.getResponse().equalsIgnoreCase("ok")) {
                            if (successCallback != null){
                                configClass(result);
                                successCallback.onResult(result);
                            }
                        } else {
                            if (resultbean.getError().equalsIgnoreCase("no_user")) {
                                PreferencesManager.getInstance().putString("user_id","0");
                                PreferencesManager.getInstance().putString("isExist","0");
                                PreferencesManager.getInstance().putString("sessionid","");

                                Intent intent = new Intent();
                                intent.setClass(context,LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            } else if (resultbean.getError().equalsIgnoreCase("no_class")) {
                                Intent intent = new Intent();
                                intent.setClass(context,LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                            // Runs for every non-"ok" reply, after any redirect to LoginActivity.
                            if (failCallback != null) failCallback.onFail(result);
                        }
                        showToast(context, resultbean.getMessage(), isShowToast);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "数据解析异常", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(context, "程序错误，请联系客服", isShowToast);
                }
            }
        };
        task.execute();
    }

    /**
     * Chooses the no-network layout when offline and the permission layout otherwise, matching the
     * two cases postRequest calls this for. The context must be an Activity, since it is cast to
     * reach the decor view; the popup fills the screen and is focusable, so it takes input until
     * dismissed.
     */
    private static void showPopWindow(final Context context, final String request_url, final String params, final SuccessCallback successCallback, final FailCallback failCallback, final boolean isShowProgress, final boolean isShowToast) {
        View contentView = null;
        if (!GlobalTools.isConnectInternet(context)) {
            contentView = View.inflate(context, R.layout.pop_netbad, null);
        } else {
            contentView = View.inflate(context, R.layout.pop_netperm, null);
        }
        TextView tv_confirm = contentView.findViewById(R.id.tv_confirm);
        final PopupWindow checkOutWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        checkOutWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        checkOutWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        checkOutWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // 刷新状态  
        checkOutWindow.update();

        tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("syw", "被点击");
                    checkOutWindow.dismiss();
                    // The retry repeats both checks, so a problem that persists shows a fresh
                    // popup instead of sending.
                    postRequest(context, request_url, params, successCallback, failCallback, isShowProgress, isShowToast);
                }
            });
    }

    /**
     * Only an indeterminate call creates a dialog; the shown text is fixed at "正在加载" whatever
     * message is passed.
     */
    private static void showProgressDialog(final Context context,String message,boolean indeterminate) {
        if(indeterminate) {
            // The single static field holds only the most recently shown dialog, so an earlier one
            // is dismissed first.
            dismissProgressDialog();
            mProgressDialog = new CustomProgressDialog(context, R.style.dialog);
            mProgressDialog.setText("正在加载");
            mProgressDialog.show();
            // Cancelling the dialog finishes the context, which must be an Activity because of the
            // cast, so backing out of a loading request closes that screen while the task keeps
            // running.
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    ((Activity)context).finish();
                }
            });
        }
    }

    /**
     * The name=value pair of each Set-Cookie header, joined as a Cookie header value.
     */
    private static String cookiesOf(HttpResponse response) {
        // Headers "a=1; Path=/" and "b=2; HttpOnly" give "a=1; b=2"; with no Set-Cookie headers
        // the result is an empty string.
        StringBuilder cookies = new StringBuilder();
        for (Header header : response.getHeaders("Set-Cookie")) {
            cookies.append(cookies.length() == 0 ? "" : "; ").append(header.getValue().split(";")[0]);
        }
        return cookies.toString();
    }

    /**
     * Clears the field even when the dialog was already hidden, so a repeated call does nothing.
     */
    private static void dismissProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
    }

    /* 从返回结果的 "extra" 中读取 school_type 并保存；"0" 代表未获取到值，不保存
     */
    public static void configClass(String result) {
        // Runs on the raw body of each successful reply; a body without an extra object or a
        // school_type string throws, and the catch leaves the stored value unchanged.
        try {
            JSONObject extra = new JSONObject(result).getJSONObject("extra");
            String school_type = extra.getString("school_type");
            if(school_type.equals("0")) return;
            // Skips the write when the stored value already matches.
            if(school_type.equals(PreferencesManager.getInstance().getString("school_type","")))
                return;
            PreferencesManager.getInstance().putString("school_type",school_type);
        } catch (Exception e) {
        }
    }

}
