/*
 * Turns server response text into beans for English practice screens, identity, registration,
 * region, class, school, settings and a status flag. Most methods hand the text to a new Gson
 * instance. The dialog-rules parser instead walks the JSON by hand with org.json. Methods that
 * take a ResultBean read its data payload. Most of them return a new empty bean for an empty
 * payload, and otherwise wrap the payload as {"data": ...} so it lands in the target bean's data
 * field. No state is shared, so the methods can be called in any order.
 */
package com.sybelia.zkstudent.object;

import android.util.Log;

import com.google.gson.Gson;
import com.sybelia.zkstudent.bean.ResultBean;
import com.sybelia.zkstudent.bean.SettingManageBean;
import com.sybelia.zkstudent.bean.newBean.CityBean;
import com.sybelia.zkstudent.bean.newBean.EngChapterDetailResult2;
import com.sybelia.zkstudent.bean.newBean.EngReadResultBean;
import com.sybelia.zkstudent.bean.newBean.ProvinceBean;
import com.sybelia.zkstudent.bean.newBean.RegisterResultBean;
import com.sybelia.zkstudent.bean.newBean.SchoolBean;
import com.sybelia.zkstudent.bean.newBean.SelectClassBean;
import com.sybelia.zkstudent.bean.newBean.ShenFenBean;
import com.sybelia.zkstudent.bean.newBean.SwitchShenFenBean;
import com.sybelia.zkstudent.english.bean.EngChapterDialogDataBean;
import com.sybelia.zkstudent.english.bean.EngChapterDialogRuleBean;
import com.sybelia.zkstudent.english.bean.EngChapterDialogRules;
import com.sybelia.zkstudent.english.bean.EngChapterDialogRulesResult;
import com.sybelia.zkstudent.english.bean.EngDialogResultBean;
import com.sybelia.zkstudent.english.bean.EngReciteResultBean;
import com.sybelia.zkstudent.english.bean.EngRepeatResultBean;
import com.sybelia.zkstudent.english.bean.EngWriteResultBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainObject {

    /**
     * Parses the whole message with Gson. The result is null when message is null or empty.
     */
    public static EngChapterDetailResult2 getEngChapterData2(String message) {

        // A new Gson is built on each call, and the message's top-level keys must match
        // EngChapterDetailResult2's fields. Malformed text makes Gson throw its own unchecked
        // exception, not JSONException.
        Gson gson = new Gson();
        return gson.fromJson(message, EngChapterDetailResult2.class);
    }

    /**
     * Builds the dialog-rules result field by field. Top-level response, error and message fall
     * back to "" when absent. Data is read only on an ok response; otherwise the result comes back
     * with no data set. Throws JSONException if message is not a JSON object or a required key
     * inside data is missing.
     */
    public static EngChapterDialogRulesResult getRulesResult(String message) throws JSONException {
        EngChapterDialogRulesResult engChapterDialogRulesResult = new EngChapterDialogRulesResult();
        JSONObject jsonObject = new JSONObject(message);
        EngChapterDialogRules engChapterDialogRules = new EngChapterDialogRules();
        ArrayList<EngChapterDialogRuleBean> roles = new ArrayList<EngChapterDialogRuleBean>();//话剧的角色集合
        ArrayList<EngChapterDialogDataBean> sentences = new ArrayList<EngChapterDialogDataBean>();//对话题

        engChapterDialogRulesResult.setResponse(jsonObject.has("response") ? jsonObject.getString("response") : "");
        engChapterDialogRulesResult.setError(jsonObject.has("error") ? jsonObject.getString("error") : "");
        engChapterDialogRulesResult.setMessage(jsonObject.has("message") ? jsonObject.getString("message") : "");

        // The match ignores case, so "OK" also passes. Any other value, including the "" default,
        // skips the data block.
        if (engChapterDialogRulesResult.getResponse()
                .equalsIgnoreCase("ok")) {
            // data, title, roles and sentences are required: getJSONObject, getString and
            // getJSONArray throw when they are absent, which ends the whole parse. detail_id,
            // status and cid default to "".
            JSONObject dataJson = jsonObject.getJSONObject("data");
            engChapterDialogRules.setTitle(dataJson.getString("title"));
            engChapterDialogRules.setDetail_id(dataJson.has("detail_id") ? dataJson.getString("detail_id") : "");
            engChapterDialogRules.setStatus(dataJson.has("status") ? dataJson.getString("status") : "");
            engChapterDialogRules.setCid(dataJson.has("cid") ? dataJson.getString("cid") : "");

            // Every role must carry id, name_en, gif_1 and gif_2. Roles keep the array's order,
            // and an empty array gives an empty list rather than none.
            JSONArray roleArray = dataJson.getJSONArray("roles");
            for (int i = 0; i < roleArray.length(); i++) {
                JSONObject roleJson = roleArray.getJSONObject(i);
                EngChapterDialogRuleBean engChapterDialogRuleBean = new EngChapterDialogRuleBean();
                engChapterDialogRuleBean.setId(roleJson.getString("id"));
                engChapterDialogRuleBean.setName_en(roleJson.getString("name_en"));
                engChapterDialogRuleBean.setGif_1(roleJson.getString("gif_1"));
                engChapterDialogRuleBean.setGif_2(roleJson.getString("gif_2"));
                roles.add(engChapterDialogRuleBean);
            }
            engChapterDialogRules.setRoles(roles);
            // Sentences follow the same pattern: each needs id, audio, audio_text and role_id, or
            // JSONException is thrown. getString also turns a number into its text, e.g. 12
            // becomes "12".
            JSONArray sentenceArray = dataJson.getJSONArray("sentences");
            for (int i = 0; i < sentenceArray.length(); i++) {
                JSONObject sentenceJson = sentenceArray.getJSONObject(i);
                EngChapterDialogDataBean engChapterDialogDataBean = new EngChapterDialogDataBean();
                engChapterDialogDataBean.setId(sentenceJson.getString("id"));
                engChapterDialogDataBean.setAudio(sentenceJson.getString("audio"));
                engChapterDialogDataBean.setAudio_text(sentenceJson.getString("audio_text"));
                engChapterDialogDataBean.setRole_id(sentenceJson.getString("role_id"));
                sentences.add(engChapterDialogDataBean);
            }
            engChapterDialogRules.setSentences(sentences);

            // Data is attached only after both lists are filled, so any exception above leaves no
            // partial result to return.
            engChapterDialogRulesResult.setData(engChapterDialogRules);
        }

        return engChapterDialogRulesResult;
    }

    /**
     * 中考--英语背诵练习 bean
     */
    public static EngReciteResultBean getEngReciteResultBean(String message) {
        // Like the other practice parsers below, the full message is mapped straight onto the bean
        // with no wrapping, so its top-level keys must match the bean's fields.
        Gson gson = new Gson();
        return gson.fromJson(message, EngReciteResultBean.class);
    }

    /**
     * 中考--英语情景对话练习
     */
    public static EngDialogResultBean getEngDialogResultBean(String message) {
        Gson gson = new Gson();
        return gson.fromJson(message, EngDialogResultBean.class);
    }

    /**
     * 中考--语音跟读练习
     */
    public static EngRepeatResultBean getEngRepeatResultBean(String message) {
        Gson gson = new Gson();
        return gson.fromJson(message, EngRepeatResultBean.class);
    }

    /**
     * 中考--英语阅读理解
     */
    public static EngReadResultBean getEngReadResultBean(String message) {
        Gson gson = new Gson();
        return gson.fromJson(message, EngReadResultBean.class);
    }

    /**
     * 中考--英语书写练习
     */
    public static EngWriteResultBean getEngWriteResultBean(String message) {
        Gson gson = new Gson();
        return gson.fromJson(message, EngWriteResultBean.class);
    }


    /**
     * 获取切换身份Bean
     */
    public static SwitchShenFenBean getSwitchShenFen(ResultBean resultBean) {
        // An empty payload returns a new SwitchShenFenBean with its default field values and skips
        // Gson entirely.
        String message = resultBean.getData();
        SwitchShenFenBean user = new SwitchShenFenBean();
        if ("".equals(message)) {
            return user;
        }
        // Wrapping puts the payload under a data key, e.g. [{...}] becomes {"data":[{...}]}. A
        // null payload passes the empty check and becomes {"data":null}.
        message = "{\"data\":" + message + "}";

        Gson gson = new Gson();
        user = gson.fromJson(message, SwitchShenFenBean.class);
        return user;
    }


    /**
     * 获取被邀请者 验证 身份正确性
     */
    public static ShenFenBean getShenFen(ResultBean result) {
        String message = result.getData();
        ShenFenBean user = new ShenFenBean();
        if ("".equals(message)) {
            return user;
        }
        message = "{\"data\":" + message + "}";

        Gson gson = new Gson();
        // The wrapped payload is logged at error level under the syw tag on every call that gets
        // this far.
        Log.e("syw", "shenfen:" + message);
        user = gson.fromJson(message, ShenFenBean.class);
        return user;
    }

    /**
     * 新用户注册的解析
     */
    public static RegisterResultBean getRegisterData(ResultBean resultBean) {
        // Same empty check and data wrapping as getSwitchShenFen, with RegisterResultBean as the
        // target.
        String message = resultBean.getData();
        RegisterResultBean user = new RegisterResultBean();
        if ("".equals(message)) {
            return user;
        }
        message = "{\"data\":" + message + "}";


        Gson gson = new Gson();
        user = gson.fromJson(message, RegisterResultBean.class);
        return user;
    }

    /**
     * 获取开通城市列表
     */
    public static CityBean getAreaData(ResultBean resultBean) {
        String message = resultBean.getData();
        CityBean bean = new CityBean();
        if ("".equals(message)) {
            return bean;
        }
        // A non-empty payload is wrapped so Gson fills CityBean's data field.
        message = "{\"data\":" + message + "}";

        Gson gson = new Gson();
        bean = gson.fromJson(message, CityBean.class);
        return bean;
    }

    /**
     * 获取年级班级
     */
    public static SelectClassBean getClassData(ResultBean resultBean) {
        String message = resultBean.getData();
        // The raw payload is logged before the empty check, so empty replies are logged too.
        Log.e("syw", "data:" + message);
        SelectClassBean bean = new SelectClassBean();
        if ("".equals(message)) {
            return bean;
        }
        message = "{\"data\":" + message + "}";

        Gson gson = new Gson();
        bean = gson.fromJson(message, SelectClassBean.class);
        return bean;
    }

    /**
     * 根据地区返回学校名称
     */
    public static SchoolBean getSchoolListData(ResultBean resultBean) {
        String message = resultBean.getData();
        Log.e("syw", "data:" + message);
        SchoolBean bean = new SchoolBean();
        // An empty payload, "{}" or "", returns the empty bean.
        if ("{}".equals(message) || "".equals(message)) {
            return bean;
        }
        // Any other text, including whitespace, is wrapped and handed to Gson.
        message = "{\"data\":" + message + "}";

        Gson gson = new Gson();
        bean = gson.fromJson(message, SchoolBean.class);
        return bean;
    }

    public static SettingManageBean getSetData(ResultBean resultBean) {
        // Unlike the wrapping parsers, the payload itself is the settings object. There is no
        // empty check, so an empty payload yields null from Gson.
        String message = resultBean.getData();
        Gson gson = new Gson();
        SettingManageBean bean = gson.fromJson(message, SettingManageBean.class);
        return bean;
    }


    /**
     * Returns the payload's status field as an int, with 0 as the fallback.
     */
    public static int getHeadData(ResultBean resultBean) {
        String message = resultBean.getData();
        int status = 0;
        try {
            // optInt gives 0 when status is missing or not numeric, and it converts numeric
            // strings, e.g. "2" gives 2. Malformed JSON is printed and also leaves 0, so a 0
            // result does not show which case occurred.
            status = new JSONObject(message).optInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    public static ProvinceBean getProvinceData(ResultBean resultBean) {
        String message = resultBean.getData();
        ProvinceBean bean = new ProvinceBean();
        // An empty payload, "{}" or "", returns the empty bean.
        if ("{}".equals(message) || "".equals(message)) {
            return bean;
        }
        // Same wrapping as the other region parsers; ProvinceBean receives the payload in its data
        // field.
        message = "{\"data\":" + message + "}";

        Gson gson = new Gson();
        bean = gson.fromJson(message, ProvinceBean.class);
        return bean;
    }
}
