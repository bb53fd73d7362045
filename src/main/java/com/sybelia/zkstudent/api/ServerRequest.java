/*
 * Wraps ConnectionServer.postRequest with one static method per English-training call, turning the
 * raw response text into a typed result object. Each method passes context, method, params,
 * isLoading and isCancelable through and supplies a SuccessCallback and a FailCallback. A
 * non-empty body is parsed by DomainObject, EngObject or MathTestObject and handed to
 * Callback.onSuccess. An empty or null body, a transport failure and, in some methods, a
 * JSONException during parsing all reach Callback.onFail with the raw string. Unlike
 * RequestServer, it works on strings rather than ResultBean objects and carries no cache flag.
 */
package com.sybelia.zkstudent.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sybelia.zkstudent.bean.newBean.EngChapterDetailResult2;
import com.sybelia.zkstudent.bean.newBean.EngObject;
import com.sybelia.zkstudent.bean.newBean.EngReadResultBean;
import com.sybelia.zkstudent.bean.newBean.EngWordDataResult;
import com.sybelia.zkstudent.bean.newBean.ResultBean;
import com.sybelia.zkstudent.english.bean.EngChapterDialogRulesResult;
import com.sybelia.zkstudent.english.bean.EngDialogResultBean;
import com.sybelia.zkstudent.english.bean.EngReciteResultBean;
import com.sybelia.zkstudent.english.bean.EngRepeatResultBean;
import com.sybelia.zkstudent.english.bean.EngWriteResultBean;
import com.sybelia.zkstudent.english.bean.MathTestObject;
import com.sybelia.zkstudent.object.DomainObject;

import org.json.JSONException;

public class ServerRequest {

    /**
     * onFail receives the response text itself (null, empty or an unparsable body) rather than a
     * bean. Because it may throw JSONException, an exception from a listener leaves the enclosing
     * onResult or FailCallback.onFail and goes to ConnectionServer.
     */
    public interface Callback {
        void onSuccess(Object object);
        void onFail(String object) throws JSONException;
    }


    /**
     * 阅读结果
     */
    public static void getWordReadResult(Context context, String method, String params, final Callback listener,
                                         boolean isLoading, boolean isCancelable) throws JSONException {
        // Has no try block, so a JSONException raised by DomainObject.getEngReadResultBean or by
        // the listener leaves onResult, which declares it, instead of being turned into
        // listener.onFail here.
        ConnectionServer.postRequest(context,method,params, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String result) throws JSONException {
                // TextUtils.isEmpty is true for both null and "", and in either case that same
                // value is passed to onFail, so listeners must cope with a null string.
                if (!TextUtils.isEmpty(result)){
                    EngReadResultBean readResultBean = DomainObject.getEngReadResultBean(result);
                    if (listener != null) {
                        listener.onSuccess(readResultBean);
                    }
                }else{
                    if (listener != null) {
                        listener.onFail(result);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String result) throws JSONException {
                // Transport failures are forwarded as ConnectionServer delivered them, with no
                // parsing attempted.
                if (listener != null) {
                    listener.onFail(result);
                }
            }
        }, isLoading, isCancelable);
    }

    /**
     * 单词书写结果
     */
    public static void getWordWriteResult(Context context, String method, String params, final Callback listener,
                                          boolean isLoading, boolean isCancelable) throws JSONException {
        // Same shape as getWordReadResult. DomainObject.getEngWriteResultBean produces an
        // EngWriteResultBean, and parse exceptions are not caught here.
        ConnectionServer.postRequest(context,method,params, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String result) throws JSONException {
                if (!TextUtils.isEmpty(result)){
                    EngWriteResultBean writeResultBean = DomainObject.getEngWriteResultBean(result);
                    if (listener != null) {
                        listener.onSuccess(writeResultBean);
                    }
                }else{
                    if (listener != null) {
                        listener.onFail(result);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String result) throws JSONException {
                if (listener != null) {
                    listener.onFail(result);
                }
            }
        }, isLoading, isCancelable);
    }

    /**
     * 单词跟读结果
     */
    public static void getWordRepeatResult(Context context, String method, String params, final Callback listener,
                                           boolean isLoading, boolean isCancelable) throws JSONException {
        // A non-empty body becomes an EngRepeatResultBean via DomainObject.getEngRepeatResultBean.
        // Like the read and write variants, it leaves any JSONException to propagate out of
        // onResult.
        ConnectionServer.postRequest(context,method,params, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String result) throws JSONException {
                if (!TextUtils.isEmpty(result)){
                    EngRepeatResultBean repeatResultBean = DomainObject.getEngRepeatResultBean(result);
                    if (listener != null) {
                        listener.onSuccess(repeatResultBean);
                    }
                }else{
                    if (listener != null) {
                        listener.onFail(result);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String result) throws JSONException {
                if (listener != null) {
                    listener.onFail(result);
                }
            }
        }, isLoading, isCancelable);
    }

    /**
     * 背诵结果
     */
    public static void getReciteResult(Context context, String method, String params, final Callback listener,
                                       boolean isLoading, boolean isCancelable) throws JSONException {
        // Parses the body into an EngReciteResultBean. An empty body and transport failures both
        // reach listener.onFail with the raw string.
        ConnectionServer.postRequest(context,method,params, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String result) throws JSONException {
                if (!TextUtils.isEmpty(result)){
                    EngReciteResultBean reciteResultBean = DomainObject.getEngReciteResultBean(result);
                    if (listener != null) {
                        listener.onSuccess(reciteResultBean);
                    }
                }else{
                    if (listener != null) {
                        listener.onFail(result);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String result) throws JSONException {
                if (listener != null) {
                    listener.onFail(result);
                }
            }
        }, isLoading, isCancelable);
    }


    /**
     * 根据章节获取单词训练数据
     */
    public static void getEngChapterData(Context context, String method, String params, final Callback listener,
                                         boolean isLoading, boolean isCancelable) throws JSONException {
        // Uses DomainObject.getEngChapterData2, so onSuccess receives an EngChapterDetailResult2.
        // A JSONException is not caught here.
        ConnectionServer.postRequest(context,method,params, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String result) throws JSONException {
                if (!TextUtils.isEmpty(result)){
                    EngChapterDetailResult2 resultBean = DomainObject.getEngChapterData2(result);
                    if (listener != null) {
                        listener.onSuccess(resultBean);
                    }
                }else{
                    if (listener != null) {
                        listener.onFail(result);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String result) throws JSONException {
                if (listener != null) {
                    listener.onFail(result);
                }
            }
        }, isLoading, isCancelable);
    }

    /**
     * 根据章节获取对话角色
     */
    public static void getEngChapterDialogRoles(Context context, String method, String params, final Callback listener,
                                         boolean isLoading, boolean isCancelable) throws JSONException {
        // Catches JSONException from DomainObject.getRulesResult and reports it with the raw body.
        // Each outcome is logged under tag "syw" with its own message, so a parse error ("失败1"),
        // an empty body ("失败2") and a transport failure ("失败3") can be told apart in logcat. The
        // logging only happens when listener is non-null.
        ConnectionServer.postRequest(context,method,params, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String result) throws JSONException {
                if (!TextUtils.isEmpty(result)){
                    try{
                        EngChapterDialogRulesResult resultBean = DomainObject.getRulesResult(result);
                        if (listener != null) {
                            Log.e("syw","成功1");
                            listener.onSuccess(resultBean);
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                        // Logs the parser's message before forwarding, since the listener itself
                        // only ever sees the unparsed body.
                        Log.e("syw","e.getMessage():"+e.getMessage());
                        if (listener != null) {
                            Log.e("syw","失败1");
                            listener.onFail(result);
                        }
                    }
                }else{
                    if (listener != null) {
                        Log.e("syw","失败2");
                        listener.onFail(result);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String result) throws JSONException {
                if (listener != null) {
                    Log.e("syw","失败3");
                    listener.onFail(result);
                }
            }
        }, isLoading, isCancelable);
    }

    /**
     * 提交英语训练结果
     */
    public static void SubmitEngData(Context context, String method, String params, final Callback listener,
                                   boolean isLoading, boolean isCancelable){
        // Parses with MathTestObject.getResult into the newBean ResultBean and declares no throws
        // clause. JSONException can only arise inside the callbacks, and onResult handles the
        // parse case by passing the raw body to onFail.
        ConnectionServer.postRequest(context, method, params, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String result) throws JSONException {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        ResultBean resultBean = MathTestObject.getResult(result);
                        if (listener != null) {
                            listener.onSuccess(resultBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onFail(result);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onFail(result);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String result) throws JSONException {
                if (listener != null) {
                    listener.onFail(result);
                }
            }
        }, isLoading, isCancelable);
    }

    /**
     * 获取学单词数据
     */
    public static void getEngWordData(Context context, String method, String params, final Callback listener,
                                         boolean isLoading, boolean isCancelable) throws JSONException {
        // Parses with EngObject.getWordDataResult rather than DomainObject. A JSONException is
        // caught and turned into listener.onFail with the original non-empty body, so the listener
        // can tell it apart from the empty-body case only by the string's content.
        ConnectionServer.postRequest(context,method,params, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String result) throws JSONException {
                if (!TextUtils.isEmpty(result)){
                    try{
                        EngWordDataResult wordDataResult = EngObject.getWordDataResult(result);
                        if (listener != null) {
                            listener.onSuccess(wordDataResult);
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onFail(result);
                        }
                    }
                }else{
                    if (listener != null) {
                        listener.onFail(result);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String result) throws JSONException {
                if (listener != null) {
                    listener.onFail(result);
                }
            }
        }, isLoading, isCancelable);
    }


    /**
     *对话结果
     */
    public static void getDialogResult(Context context, String method, String params, final Callback listener,
                                       boolean isLoading, boolean isCancelable) throws JSONException {
        // A non-empty body becomes an EngDialogResultBean via DomainObject.getEngDialogResultBean.
        // There is no try block, so parse exceptions propagate from onResult rather than reaching
        // listener.onFail.
        ConnectionServer.postRequest(context,method,params, new ConnectionServer.SuccessCallback() {
            @Override
            public void onResult(String result) throws JSONException {
                if (!TextUtils.isEmpty(result)){
                    EngDialogResultBean resultBean = DomainObject.getEngDialogResultBean(result);
                    if (listener != null) {
                        listener.onSuccess(resultBean);
                    }
                }else{
                    if (listener != null) {
                        listener.onFail(result);
                    }
                }
            }
        }, new ConnectionServer.FailCallback() {
            @Override
            public void onFail(String result) throws JSONException {
                if (listener != null) {
                    listener.onFail(result);
                }
            }
        }, isLoading, isCancelable);
    }
}
