/*
 * Turns a version-check ResultBean into a VersionCheck that always carries the original result. On
 * an ok response it also holds the update fields read from the payload object.
 */
package com.sybelia.zkstudent.object;

import com.sybelia.zkstudent.bean.ResultBean;
import com.sybelia.zkstudent.bean.VersionCheck;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionCkeckObject {

    public static VersionCheck parseVersionCheck(ResultBean result) throws JSONException {
        VersionCheck versionCheck = new VersionCheck();
        versionCheck.setResultBean(result);
        // Unlike the login parser, this match is case-sensitive, so "OK" leaves every field unset.
        // A payload that is not a JSON object throws JSONException.
        if (result.getResponse().equals("ok")) {
            String message = result.getData();
            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject != null) {
                // Each of the six fields falls back to "" when its key is absent, so one missing
                // key does not stop the rest from being read.
                versionCheck.setContent(jsonObject.has("content") ? jsonObject.getString("content") : "");
                versionCheck.setDownload(jsonObject.has("download") ? jsonObject.getString("download") : "");
                versionCheck.setLast_version(jsonObject.has("last_version") ? jsonObject.getString("last_version") : "");
                versionCheck.setTitle(jsonObject.has("title") ? jsonObject.getString("title") : "");
                versionCheck.setRelease_version(jsonObject.has("release_version") ? jsonObject.getString("release_version") : "");
                versionCheck.setUpdate(jsonObject.has("update") ? jsonObject.getString("update") : "");
            }
        }
        return versionCheck;
    }
}
