/*
 * Turns the JSON text of a sentence or word evaluation into bean objects, with no UI involved.
 * Both methods read a top-level audioUrl and a result object whose details array lists entries
 * with char and score strings. The word parser also reads an optional phone array for each entry.
 * Any parse error is swallowed, so callers always get a non-null object, possibly only partly
 * filled.
 */
package com.sybelia.zkstudent.english.utils;

import com.sybelia.zkstudent.english.bean.EngSentMarkBean;
import com.sybelia.zkstudent.english.bean.EngSentMarkData;
import com.sybelia.zkstudent.english.bean.EngSentMarkResult;
import com.sybelia.zkstudent.english.bean.EngWordMarkData;
import com.sybelia.zkstudent.english.bean.EngWordMarkDetail;
import com.sybelia.zkstudent.english.bean.EngWordMarkResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//解析句子与单词的评测返回结果，将实体化的数据返回给前端，这里与UI无关

public class BeanUtils {

    /**
     * Builds an EngSentMarkData holding audioUrl plus a result with overall and one
     * EngSentMarkBean per details entry, in array order; scores stay strings as read from the
     * JSON.
     */
    public static EngSentMarkData getEngSentMarkData(String result_json) {
        EngSentMarkData mEngSentMarkData = new EngSentMarkData();//最终数据
        try {
            JSONObject jsonObject = new JSONObject(result_json);
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            JSONArray jsonCharArray = jsonResult.getJSONArray("details");//char对象
            // audioUrl is set before the loop, so if a later entry lacks char or score, the
            // returned object still carries the URL but has no result set.
            mEngSentMarkData.setAudioUrl(jsonObject.getString("audioUrl"));

            EngSentMarkResult mEngSentMarkResult = new EngSentMarkResult();//result对象
            mEngSentMarkResult.setOverall(jsonResult.getString("overall"));
            ArrayList<EngSentMarkBean> charList = new ArrayList<>();
            for (int i = 0; i < jsonCharArray.length(); i++) {
                JSONObject charObject = jsonCharArray.getJSONObject(i);
                EngSentMarkBean engSentMarkBean = new EngSentMarkBean();
                engSentMarkBean.setCharS(charObject.getString("char"));
                engSentMarkBean.setScore(charObject.getString("score"));
                charList.add(engSentMarkBean);
            }
            mEngSentMarkResult.setDetails(charList);
            mEngSentMarkData.setResult(mEngSentMarkResult);
        } catch (Exception e) {
        }
        return mEngSentMarkData;
    }


    /**
     * Builds an EngWordMarkData in which each details entry becomes an EngWordMarkDetail holding
     * char, score and its phone entries as EngSentMarkBean objects; unlike the sentence form, no
     * overall score is read.
     */
    public static EngWordMarkData getEngWordMarkData(String result_json) {
        EngWordMarkData mEngWordMarkData = new EngWordMarkData();//最终数据
        try {
            JSONObject jsonObject = new JSONObject(result_json);
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            JSONArray jsonWordArray = jsonResult.getJSONArray("details");
            mEngWordMarkData.setAudioUrl(jsonObject.getString("audioUrl"));

            EngWordMarkResult mWordResult = new EngWordMarkResult();
            ArrayList<EngWordMarkDetail> wordLists = new ArrayList<>();
            for (int i = 0; i < jsonWordArray.length(); i++) {
                JSONObject jsonWord = jsonWordArray.getJSONObject(i);
                EngWordMarkDetail engWordDetail = new EngWordMarkDetail();//单词对象
                engWordDetail.setChars(jsonWord.getString("char"));
                engWordDetail.setScore(jsonWord.getString("score"));

                List<EngSentMarkBean> engSentMarkBeans = new ArrayList<>();//单词的发音对象集合
                // A word without phone still gets an empty list rather than null, so callers can
                // iterate phones without a check.
                if (jsonWord.has("phone")) {//phone字段可能不存在
                    JSONArray jsonCharArray = jsonWord.getJSONArray("phone");//发音对象
                    for (int j = 0; j < jsonCharArray.length(); j++) {
                        JSONObject charObject = jsonCharArray.getJSONObject(j);
                        EngSentMarkBean phoneMark = new EngSentMarkBean();
                        phoneMark.setCharS(charObject.getString("char"));
                        phoneMark.setScore(charObject.getString("score"));
                        engSentMarkBeans.add(phoneMark);
                    }
                }
                engWordDetail.setPhones(engSentMarkBeans);
                wordLists.add(engWordDetail);
            }
            mWordResult.setDetails(wordLists);
            mEngWordMarkData.setResult(mWordResult);
        } catch (Exception e) {
        }
        return mEngWordMarkData;
    }

}
