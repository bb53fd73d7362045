/*
 * Turns a login ResultBean into a LoginResultBean that always carries the original result. user_id
 * and flag are added only when the response is ok and the payload is non-empty.
 */
package com.sybelia.zkstudent.object;

import com.sybelia.zkstudent.bean.LoginResultBean;
import com.sybelia.zkstudent.bean.ResultBean;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginObject {

    public static LoginResultBean getLoginResultBean(ResultBean result) throws JSONException {
        LoginResultBean loginResultBean = new LoginResultBean();
        loginResultBean.setResultBean(result);
        if (result.getResponse()
                .equalsIgnoreCase("ok")) {
            String message = result.getData();
            if ("".equals(message)) {
                return loginResultBean;
            }
            JSONObject jsonObject = new JSONObject(message);
            // Missing keys default to "0". A malformed payload throws JSONException to the caller.
            loginResultBean.setUser_id(jsonObject.has("user_id") ? jsonObject.getString("user_id") : "0");
            loginResultBean.setFlag(jsonObject.has("flag") ? jsonObject.getString("flag") : "0");
        }
        return loginResultBean;
    }

}
