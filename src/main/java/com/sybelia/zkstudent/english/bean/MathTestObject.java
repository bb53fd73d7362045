/*
 * Static helpers that read a JSON response text. One pulls data.test_id, one copies the top-level
 * response, error and message into a ResultBean, and one maps the whole text onto EngWorkListBean
 * with Gson.
 */
package com.sybelia.zkstudent.english.bean;

import com.google.gson.Gson;
import com.sybelia.zkstudent.bean.newBean.ResultBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MathTestObject {


    public static String getTestId(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        // Throws JSONException when data is missing or not an object, so callers must handle that
        // even though test_id itself is optional.
        JSONObject jsonData = jsonObject.getJSONObject("data");

        // Fallback when test_id is absent; Android's getString turns a number into text, so
        // {"data":{"test_id":12}} returns "12".
        String testId ="0";
        if (jsonData.has("test_id")){
            testId = jsonData.getString("test_id");
        }
        return  testId;
    }

    public static ResultBean getResult(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        ResultBean resultBean = new ResultBean();
        // Each of the three keys is required; a missing one throws JSONException and no partial
        // ResultBean is returned.
        resultBean.setResponse(jsonObject.getString("response"));
        resultBean.setError(jsonObject.getString("error"));
        resultBean.setMessage(jsonObject.getString("message"));
        return resultBean;
    }

    public static EngWorkListBean getEngWorkListBean(String json){
        Gson gson = new Gson();
        // Gson returns null for null or empty input and throws its own unchecked
        // JsonSyntaxException for malformed text, not JSONException.
        return gson.fromJson(json , EngWorkListBean.class);
    }
}
