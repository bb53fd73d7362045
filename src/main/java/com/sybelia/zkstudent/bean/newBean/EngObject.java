/*
 * Parses a word-list JSON response into an EngWordDataResult. getWordDataResult hands the raw text
 * to MathTestObject.getResult for the status part, then reads the object under data. It turns the
 * words array into beans through getWordData and copies title, cid, status and detail_id. Optional
 * keys fall back to empty strings, while missing data or words, or text that is not JSON, end in a
 * JSONException.
 */
package com.sybelia.zkstudent.bean.newBean;

import com.sybelia.zkstudent.english.bean.MathTestObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EngObject {
    //工具类
    public static EngWordDataResult getWordDataResult(String data) throws JSONException {
        EngWordDataResult result = new EngWordDataResult();
        List<EngWordDataBean> list = new ArrayList<>();
        result.setResultBean(MathTestObject.getResult(data));
        JSONObject object = new JSONObject(data);
        object = object.getJSONObject("data");
        list = getWordData(object.getJSONArray("words"));
        result.setTitle(object.has("title") ? object.getString("title") : "");
        // Title fallback: title wins when present, otherwise chapter_name, else "". For example,
        // data {"chapter_name":"R1L5","words":[]} gives title "R1L5" and an empty word list.
        if (!object.has("title")) result.setTitle(object.has("chapter_name") ? object.getString("chapter_name") : "");
        result.setCid(object.has("cid") ? object.getString("cid") : "");
        result.setStatus(object.has("status") ? object.getString("status") : "");
        result.setDetail_id(object.has("detail_id") ? object.getString("detail_id") : "");
        result.setWordDataBeans(list);


        return result;
    }

    public static List<EngWordDataBean> getWordData(JSONArray array) throws JSONException {
        List<EngWordDataBean> list = new ArrayList<>();
        // Builds one bean per array element, in array order. An empty array yields an empty list,
        // and an element that is not an object throws JSONException. Any missing key is stored as
        // "", and the example_translation and lesson_translation keys go to setExample_trans and
        // setLesson_trans.
        for (int i = 0; i < array.length(); i++) {
            EngWordDataBean engWordDataBean = new EngWordDataBean();
            JSONObject object = array.getJSONObject(i);
            engWordDataBean.setId(object.has("id") ? object.getString("id") : "");
            engWordDataBean.setAudio(object.has("audio") ? object.getString("audio") : "");
            engWordDataBean.setExample(object.has("example") ? object.getString("example") : "");
            engWordDataBean.setExample_trans(object.has("example_translation") ? object.getString("example_translation") : "");
            engWordDataBean.setImage(object.has("image") ? object.getString("image") : "");
            engWordDataBean.setLesson(object.has("lesson") ? object.getString("lesson") : "");
            engWordDataBean.setLesson_trans(object.has("lesson_translation") ? object.getString("lesson_translation") : "");
            engWordDataBean.setPhonetic(object.has("phonetic") ? object.getString("phonetic") : "");
            engWordDataBean.setTranslation(object.has("translation") ? object.getString("translation") : "");
            engWordDataBean.setWord(object.has("word") ? object.getString("word") : "");
            list.add(engWordDataBean);
        }
        return list;
    }
}
