/*
 * Turns a version check response into a VersionCheck. It first attaches the ResultBean from
 * ResultBeanObject, and copies the data fields only when that bean's response equals "ok".
 */
package com.sybelia.zkstudent.english.bean;

import com.sybelia.zkstudent.bean.ResultBean;
import com.sybelia.zkstudent.bean.VersionCheck;
import com.sybelia.zkstudent.object.ResultBeanObject;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionCkeckObject {
        public static VersionCheck parseVersionCheck(String json) throws JSONException {
            VersionCheck versionCheck = new VersionCheck();
            // Parsing here first means malformed text throws JSONException before ResultBeanObject
            // is called.
            JSONObject jsonObject = new JSONObject(json);
            ResultBean resultBean = ResultBeanObject.getResultBean(json);
            versionCheck.setResultBean(resultBean);
            // For any other response the returned VersionCheck carries only the ResultBean;
            // content and the other fields are left as VersionCheck initialises them.
            if (resultBean.getResponse().equals("ok")) {
                JSONObject jsonData = jsonObject.getJSONObject("data");
                if (jsonData != null) {
                    // Each optional key falls back to "", so {"data":{"title":"x"}} yields title
                    // "x" and "" for content, download, last_version, release_version and update.
                    versionCheck.setContent(jsonData.has("content") ? jsonData.getString("content") : "");
                    versionCheck.setDownload(jsonData.has("download") ? jsonData.getString("download") : "");
                    versionCheck.setLast_version(jsonData.has("last_version") ? jsonData.getString("last_version") : "");
                    versionCheck.setTitle(jsonData.has("title") ? jsonData.getString("title") : "");
                    versionCheck.setRelease_version(jsonData.has("release_version") ? jsonData.getString("release_version") : "");
                    versionCheck.setUpdate(jsonData.has("update") ? jsonData.getString("update") : "");
                }
            }
            return versionCheck;
        }
}
