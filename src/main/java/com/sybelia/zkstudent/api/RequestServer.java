/*
 * Wraps ConnectToServer.connectionServer so that each server call has one static entry point that
 * turns the returned ResultBean into the object the caller expects. Each method except getFail
 * passes context, method, params and the flags isLoading, isCancelable and isSaveCache through
 * unchanged, along with an anonymous ConnCallBack. Its onSuccessBack parses a non-null result with
 * DomainObject, LoginObject or VersionCkeckObject, or hands the ResultBean on as it is. Its
 * onFailBack forwards the transport's ResultBean to Callback.onFail untouched. A null Callback
 * means the outcome is dropped, and switchShenFen also writes a user id into PreferencesManager as
 * a side effect.
 */
package com.sybelia.zkstudent.api;

import android.content.Context;

import com.sybelia.zkstudent.application.PreferencesManager;
import com.sybelia.zkstudent.bean.LoginResultBean;
import com.sybelia.zkstudent.bean.ResultBean;
import com.sybelia.zkstudent.bean.SettingManageBean;
import com.sybelia.zkstudent.bean.VersionCheck;
import com.sybelia.zkstudent.bean.newBean.CityBean;
import com.sybelia.zkstudent.bean.newBean.ProvinceBean;
import com.sybelia.zkstudent.bean.newBean.RegisterResultBean;
import com.sybelia.zkstudent.bean.newBean.SchoolBean;
import com.sybelia.zkstudent.bean.newBean.SelectClassBean;
import com.sybelia.zkstudent.bean.newBean.ShenFenBean;
import com.sybelia.zkstudent.bean.newBean.SwitchShenFenBean;
import com.sybelia.zkstudent.object.DomainObject;
import com.sybelia.zkstudent.object.LoginObject;
import com.sybelia.zkstudent.object.VersionCkeckObject;

import org.json.JSONException;

public class RequestServer {

    /**
     * Result sink shared by every request method here. onSuccess gets a different runtime type per
     * method (a parsed bean, an Integer from getHeadData, or the raw ResultBean), so the caller
     * must cast according to the method it invoked. onFail gets a ResultBean, which is null in
     * most methods when the transport reported success but delivered a null result.
     */
    public interface Callback {
        void onSuccess(Object object);
        void onFail(Object object);
    }

    /**
     * Parses a non-null result with DomainObject.getSwitchShenFen and stores its data's user_id
     * under the preference key "user_id" before notifying the callback. Because of that order,
     * code run from onSuccess already reads the new id from PreferencesManager, and the preference
     * is written even when callback is null.
     */
    public static void switchShenFen(Context context, String method, Object params,
                                 final Callback callback, boolean isLoading, boolean isCancelable,
                                 boolean isSaveCache) {
        ConnectToServer.connectionServer(context, method, params, new ConnectToServer.ConnCallBack() {
            @Override
            public void onSuccessBack(ResultBean result) {
                if (null != result) {
                    SwitchShenFenBean switchShenFenBean = DomainObject.getSwitchShenFen(result);
                    // Runs before callback.onSuccess so that the listener and anything it starts
                    // see the switched user id.
                    PreferencesManager.getInstance().putString("user_id",switchShenFenBean.getData().getUser_id());
                    if (callback != null) {
                        callback.onSuccess(switchShenFenBean);
                    }
                } else {
                    // A null result on the success path is reported through onFail with that same
                    // null, so Callback.onFail implementations must accept a null argument.
                    if (callback != null) {
                        callback.onFail(result);
                    }
                }
            }

            @Override
            public void onFailBack(ResultBean result) {
                // Transport failures are forwarded as ConnectToServer delivered them; no message
                // is added here.
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        }, isLoading, isCancelable, isSaveCache);
    }

    /**
     * Same flow as switchShenFen minus the preference write. A non-null result becomes a
     * ShenFenBean via DomainObject.getShenFen, nothing is persisted, and a null result reaches
     * onFail as null.
     */
    public static void getShenFenData(Context context, String method, Object params,
                                 final Callback callback, boolean isLoading, boolean isCancelable,
                                 boolean isSaveCache) {
        ConnectToServer.connectionServer(context, method, params, new ConnectToServer.ConnCallBack() {
            @Override
            public void onSuccessBack(ResultBean result) {
                if (null != result) {
                    ShenFenBean shenFenBean = DomainObject.getShenFen(result);
                    if (callback != null) {
                        callback.onSuccess(shenFenBean);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(result);
                    }
                }
            }

            @Override
            public void onFailBack(ResultBean result) {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        }, isLoading, isCancelable, isSaveCache);
    }

    /**
     * A non-null result is turned into a SchoolBean by DomainObject.getSchoolListData and passed
     * to onSuccess. A null result and transport failures go to onFail.
     */
    public static void getSchoolListData(Context context, String method, Object params,
                                 final Callback callback, boolean isLoading, boolean isCancelable,
                                 boolean isSaveCache) {
        ConnectToServer.connectionServer(context, method, params, new ConnectToServer.ConnCallBack() {
            @Override
            public void onSuccessBack(ResultBean result) {
                if (null != result) {
                    SchoolBean schoolBean = DomainObject.getSchoolListData(result);
                    if (callback != null) {
                        callback.onSuccess(schoolBean);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(result);
                    }
                }
            }

            @Override
            public void onFailBack(ResultBean result) {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        }, isLoading, isCancelable, isSaveCache);
    }

    /**
     * A non-null result is parsed into a SelectClassBean by DomainObject.getClassData. Callers of
     * onSuccess cast to that type.
     */
    public static void getClassData(Context context, String method, Object params,
                                    final Callback callback, boolean isLoading, boolean isCancelable,
                                    boolean isSaveCache) {
        ConnectToServer.connectionServer(context, method, params, new ConnectToServer.ConnCallBack() {
            @Override
            public void onSuccessBack(ResultBean result) {
                if (null != result) {
                    SelectClassBean selectClassBean = DomainObject.getClassData(result);
                    if (callback != null) {
                        callback.onSuccess(selectClassBean);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(result);
                    }
                }
            }

            @Override
            public void onFailBack(ResultBean result) {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        }, isLoading, isCancelable, isSaveCache);
    }

    /**
     * DomainObject.getAreaData yields a CityBean, not an area-named type, so onSuccess must cast
     * the object to CityBean.
     */
    public static void getAreaData(Context context, String method, Object params,
                                    final Callback callback, boolean isLoading, boolean isCancelable,
                                    boolean isSaveCache) {
        ConnectToServer.connectionServer(context, method, params, new ConnectToServer.ConnCallBack() {
            @Override
            public void onSuccessBack(ResultBean result) {
                if (null != result) {
                    CityBean cityBean = DomainObject.getAreaData(result);
                    if (callback != null) {
                        callback.onSuccess(cityBean);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(result);
                    }
                }
            }

            @Override
            public void onFailBack(ResultBean result) {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        }, isLoading, isCancelable, isSaveCache);
    }



    /**
     * Unlike most siblings, login never hands null to onFail on the success path. A JSONException
     * from LoginObject.getLoginResultBean produces a fresh ResultBean with the message "数据解析异常",
     * and a null result produces one with "数据异常". The callback therefore always receives a bean
     * carrying a message, while transport failures still pass through unchanged.
     */
    public static void login(Context context, String method, Object params,
                             final Callback callback, boolean isLoading, boolean isCancelable,
                             boolean isSaveCache) {
        ConnectToServer.connectionServer(context, method, params, new ConnectToServer.ConnCallBack() {
            @Override
            public void onSuccessBack(ResultBean result) {
                if (null != result) {
                    try {
                        LoginResultBean loginBean = LoginObject.getLoginResultBean(result);
                        if (callback != null) {
                            callback.onSuccess(loginBean);
                        }

                    } catch (JSONException e) {
                        // The exception itself is only printed and not passed on; the callback
                        // learns of the failure solely through the fixed message set below.
                        e.printStackTrace();
                        ResultBean resultBean = new ResultBean();
                        resultBean.setMessage("数据解析异常");
                        if (callback != null) {
                            callback.onFail(resultBean);
                        }
                    }
                } else {
                    ResultBean resultBean = new ResultBean();
                    resultBean.setMessage("数据异常");
                    if (callback != null) {
                        callback.onFail(resultBean);
                    }
                }
            }

            @Override
            public void onFailBack(ResultBean result) {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        }, isLoading, isCancelable, isSaveCache);
    }

    /**
     * Does no parsing at all. A non-null ResultBean is handed to onSuccess unchanged, and a null
     * one is sent to onFail as null.
     */
    public static void crashUpload(Context context, String method, Object params,
                                   final Callback callback, boolean isLoading, boolean isCancelable,
                                   boolean isSaveCache) {
        ConnectToServer.connectionServer(context, method, params, new ConnectToServer.ConnCallBack() {
            @Override
            public void onSuccessBack(ResultBean result) {
                if (null != result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }

                } else {
                    if (callback != null) {
                        callback.onFail(result);
                    }
                }
            }

            @Override
            public void onFailBack(ResultBean result) {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        }, isLoading, isCancelable, isSaveCache);
    }

    /**
     * Passes a non-null ResultBean straight to onSuccess. A null one is replaced by a new
     * ResultBean with the message "数据异常", the same null handling login uses.
     */
    public static void loginInfo(Context context, String method, Object params,
                                 final Callback callback, boolean isLoading, boolean isCancelable,
                                 boolean isSaveCache) {
        ConnectToServer.connectionServer(context, method, params, new ConnectToServer.ConnCallBack() {
            @Override
            public void onSuccessBack(ResultBean result) {
                if (null != result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }

                } else {
                    ResultBean resultBean = new ResultBean();
                    resultBean.setMessage("数据异常");
                    if (callback != null) {
                        callback.onFail(resultBean);
                    }
                }
            }

            @Override
            public void onFailBack(ResultBean result) {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        }, isLoading, isCancelable, isSaveCache);
    }

    /**
     * Parses with VersionCkeckObject.parseVersionCheck and hands a VersionCheck to onSuccess. On
     * JSONException it forwards the original unparsed ResultBean to onFail instead of building a
     * message bean as login does, so the failure callback can still inspect what the server
     * returned.
     */
    public static void getVersionCheck(Context context, String method, Object params,
                                       final Callback callback, boolean isLoading, boolean isCancelable,
                                       boolean isSaveCache) {
        ConnectToServer.connectionServer(context, method, params, new ConnectToServer.ConnCallBack() {
            @Override
            public void onSuccessBack(ResultBean result) {
                if (null != result) {
                    try {
                        VersionCheck versionCheck = VersionCkeckObject.parseVersionCheck(result);
                        if (callback != null) {
                            callback.onSuccess(versionCheck);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail(result);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(result);
                    }
                }
            }

            @Override
            public void onFailBack(ResultBean result) {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        }, isLoading, isCancelable, isSaveCache);
    }

    /**
     * Generic pass-through for calls whose caller reads the ResultBean itself. Its behaviour is
     * identical to crashUpload and getNewPassWord: non-null goes to onSuccess and null goes to
     * onFail.
     */
    public static void getResultBean(Context context, String method, Object params,
                                    final Callback callback, boolean isLoading, boolean isCancelable,
                                    boolean isSaveCache) {
        ConnectToServer.connectionServer(context, method, params, new ConnectToServer.ConnCallBack() {
            @Override
            public void onSuccessBack(ResultBean result) {
                if (null != result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(result);
                    }
                }
            }

            @Override
            public void onFailBack(ResultBean result) {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        }, isLoading, isCancelable, isSaveCache);
    }

    /**
     * A non-null result is converted by DomainObject.getSetData into a SettingManageBean before
     * reaching onSuccess.
     */
    public static void getSetData(Context context, String method, Object params,
                                    final Callback callback, boolean isLoading, boolean isCancelable,
                                    boolean isSaveCache) {
        ConnectToServer.connectionServer(context, method, params, new ConnectToServer.ConnCallBack() {
            @Override
            public void onSuccessBack(ResultBean result) {
                if (null != result) {
                    SettingManageBean bean = DomainObject.getSetData(result);
                    if (callback != null) {
                        callback.onSuccess(bean);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(result);
                    }
                }
            }

            @Override
            public void onFailBack(ResultBean result) {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        }, isLoading, isCancelable, isSaveCache);
    }

    /**
     * DomainObject.getHeadData returns a primitive int, which is autoboxed when passed to
     * onSuccess(Object). Callers must cast to Integer rather than to a bean; for example, a head
     * id of 3 arrives as Integer.valueOf(3).
     */
    public static void getHeadData(Context context, String method, Object params,
                                  final Callback callback, boolean isLoading, boolean isCancelable,
                                  boolean isSaveCache) {
        ConnectToServer.connectionServer(context, method, params, new ConnectToServer.ConnCallBack() {
            @Override
            public void onSuccessBack(ResultBean result) {
                if (null != result) {
                    int headId = DomainObject.getHeadData(result);
                    if (callback != null) {
                        callback.onSuccess(headId);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(result);
                    }
                }
            }

            @Override
            public void onFailBack(ResultBean result) {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        }, isLoading, isCancelable, isSaveCache);
    }

    /**
     * A non-null result becomes a ProvinceBean through DomainObject.getProvinceData. A null result
     * reaches onFail as null.
     */
    public static void getProvince(Context context, String method, Object params,
                                   final Callback callback, boolean isLoading, boolean isCancelable,
                                   boolean isSaveCache) {
        ConnectToServer.connectionServer(context, method, params, new ConnectToServer.ConnCallBack() {
            @Override
            public void onSuccessBack(ResultBean result) {
                if (null != result) {
                    ProvinceBean provinceBean = DomainObject.getProvinceData(result);
                    if (callback != null) {
                        callback.onSuccess(provinceBean);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(result);
                    }
                }
            }

            @Override
            public void onFailBack(ResultBean result) {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        }, isLoading, isCancelable, isSaveCache);
    }



    /**
     * DomainObject.getRegisterData maps a non-null result to a RegisterResultBean for onSuccess.
     * Failures and null results go to onFail unchanged.
     */
    public static void getRegister(Context context, String method, Object params,
                                           final Callback callback, boolean isLoading, boolean isCancelable,
                                           boolean isSaveCache) {
        ConnectToServer.connectionServer(context, method, params, new ConnectToServer.ConnCallBack() {
            @Override
            public void onSuccessBack(ResultBean result) {
                if (null != result) {
                    RegisterResultBean registerResultBean = DomainObject.getRegisterData(result);
                    if (callback != null) {
                        callback.onSuccess(registerResultBean);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(result);
                    }
                }
            }

            @Override
            public void onFailBack(ResultBean result) {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        }, isLoading, isCancelable, isSaveCache);
    }

    /**
     * Raw pass-through like getResultBean: the caller gets the ResultBean itself in onSuccess and
     * must read any outcome fields from it.
     */
    public static void getNewPassWord(Context context, String method, Object params,
                                   final Callback callback, boolean isLoading, boolean isCancelable,
                                   boolean isSaveCache) {
        ConnectToServer.connectionServer(context, method, params, new ConnectToServer.ConnCallBack() {
            @Override
            public void onSuccessBack(ResultBean result) {
                if (null != result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(result);
                    }
                }
            }

            @Override
            public void onFailBack(ResultBean result) {
                if (callback != null) {
                    callback.onFail(result);
                }
            }
        }, isLoading, isCancelable, isSaveCache);
    }




    /**
     * Reports a parse failure without any network call. It builds a ResultBean with the message
     * "数据解析异常", the same text login uses for a JSONException, and invokes onFail synchronously on
     * the calling thread. With a null callback it does nothing.
     */
    public static void getFail(Callback callback) {
        ResultBean resultBean = new ResultBean();
        resultBean.setMessage("数据解析异常");
        if (callback != null) {
            callback.onFail(resultBean);
        }
    }
}
