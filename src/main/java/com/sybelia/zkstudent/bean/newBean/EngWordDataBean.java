/*
 * Carries one phonics word record: server-supplied content (word, phonetic, example, translation,
 * image and audio file names, lesson) together with client-side state for playback, recording
 * score, display selection and dictation. Every String field starts as an empty string and badList
 * as an empty list, so a freshly built bean yields "" rather than null until a setter or
 * deserializer stores null. Implementing Serializable lets the whole record, including badList, go
 * through Java serialization. Each getter and setter touches only its own field, and toString is
 * the only method that reads all fields at once.
 */
package com.sybelia.zkstudent.bean.newBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 自然拼读数据
 */
public class EngWordDataBean implements Serializable {



    /**
     * lesson_trans : lesson 7
     * word : hat, cat, rat, bat
     * example_trans : c đấu với: con/cái mũ/nón; con chuột; cây dơi
     * image : E201602291003013096572995.PNG
     * translation : c đấu với: con/cái mũ/nón; con chuột; cây dơi
     * id : 973
     * phonetic : [h'æt, k'æt, r'æt, b'æt]
     * lesson : lesson 7
     * audio : E201602291003022713890706.MP3
     * example : A fat t_rat sits on a mat and eats crisps.
     * chivoxUrl : asfasfasfasf
     * star : 1
     * isPlayed : 0
     * playTime : 0
     * wordMark : sgfdf
     */

    private String lesson_trans = "";
    /**
     * The sample record in the comment above shows that one entry can hold several comma-separated
     * words, with phonetic holding a matching bracketed list; nothing here splits or checks them.
     */
    private String word = "";            //单词
    private String example_trans = "";//包含该单词的例句的翻译 目前答案
    private String image = "";          //图片
    private String translation = "";     //translation
    private String id = "";                //自增id 在做呈现题时需要提交答案的id
    private String phonetic = "";  //音标
    private String lesson = "";     //课程信息
    private String audio = "";      //例句的语音
    private String example = "";          //例句
    private String chivoxUrl = "";          //返回的晓鹿数据的url
    /**
     * Kept as text, not a number, so callers parse it themselves; an empty string means no star
     * value has been stored yet.
     */
    private String star = "";      //几颗星
    /**
     * A String flag, not a boolean; the sample shows "0", so callers compare text values.
     */
    private String isPlayed = "";        //阅读题是否已经录制完毕
    /**
     * Starts at 0 and is stored unchanged, with no range or unit check.
     */
    private int playTime = 0;         //播放时间
    private String wordMark = "";         //评分
    /**
     * Besides playTime, this is the only field that is not a String; toString prints it unquoted
     * as true or false.
     */
    private boolean isPlaying = false;     //是否播放
    private String sound_path = "";     //播放地址-用于review中
    private String is_Select = "";   //是否被选中，用于发音规则的展示页面
    private String is_now = "";   // 1 :当前学的那页
    private String dictate_str = "";   //听写需要的字符串
    private String is_test = "";  // 1: 做过听写    0  ：没做过听写
    private String result = "";  // 听写结果   1 ：听写正确    0：听写错误
    /**
     * Initialised to an empty list so getBadList does not return null unless setBadList is given
     * null.
     */
    private ArrayList<String> badList = new ArrayList<>();  //错误音标集合
    /**
     * Returns the stored string as-is; the bean never checks that it is "1" or "0".
     */
    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Builds a single line of every field in declaration order, quoting String fields in
        // single quotes while playTime, isPlaying and badList appear bare; badList uses
        // ArrayList's own format, so a fresh bean prints "word=''", "playTime=0" and "badList=[]".
        return "EngWordDataBean{" +
                "lesson_trans='" + lesson_trans + '\'' +
                ", word='" + word + '\'' +
                ", example_trans='" + example_trans + '\'' +
                ", image='" + image + '\'' +
                ", translation='" + translation + '\'' +
                ", id='" + id + '\'' +
                ", phonetic='" + phonetic + '\'' +
                ", lesson='" + lesson + '\'' +
                ", audio='" + audio + '\'' +
                ", example='" + example + '\'' +
                ", chivoxUrl='" + chivoxUrl + '\'' +
                ", star='" + star + '\'' +
                ", isPlayed='" + isPlayed + '\'' +
                ", playTime=" + playTime +
                ", wordMark='" + wordMark + '\'' +
                ", isPlaying=" + isPlaying +
                ", sound_path='" + sound_path + '\'' +
                ", is_Select='" + is_Select + '\'' +
                ", is_now='" + is_now + '\'' +
                ", dictate_str='" + dictate_str + '\'' +
                ", is_test='" + is_test + '\'' +
                ", result='" + result + '\'' +
                ", badList=" + badList +
                '}';
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getIs_test() {
        return is_test;
    }

    public void setIs_test(String is_test) {
        this.is_test = is_test;
    }

    public String getDictate_str() {
        return dictate_str;
    }

    public void setDictate_str(String dictate_str) {
        this.dictate_str = dictate_str;
    }

    /**
     * Hands out the live list, not a copy, so adding to the result changes this bean's list
     * directly.
     */
    public ArrayList<String> getBadList() {
        return badList;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here; passing null makes getBadList return null.
     */
    public void setBadList(ArrayList<String> badList) {
        this.badList = badList;
    }

    public String getIs_now() {
        return is_now;
    }

    public void setIs_now(String is_now) {
        this.is_now = is_now;
    }

    public String getIs_Select() {
        return is_Select;
    }

    public void setIs_Select(String is_Select) {
        this.is_Select = is_Select;
    }

    public String getSound_path() {
        return sound_path;
    }

    public void setSound_path(String sound_path) {
        this.sound_path = sound_path;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public String getWordMark() {
        return wordMark;
    }

    public void setWordMark(String wordMark) {
        this.wordMark = wordMark;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public String getIsPlayed() {
        return isPlayed;
    }

    public void setIsPlayed(String isPlayed) {
        this.isPlayed = isPlayed;
    }

    public String getChivoxUrl() {
        return chivoxUrl;
    }

    public void setChivoxUrl(String chivoxUrl) {
        this.chivoxUrl = chivoxUrl;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getExample_trans() {
        return example_trans;
    }

    public void setExample_trans(String example_trans) {
        this.example_trans = example_trans;
    }

    public String getLesson_trans() {
        return lesson_trans;
    }

    public void setLesson_trans(String lesson_trans) {
        this.lesson_trans = lesson_trans;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public String getLesson() {
        return lesson;
    }

    public void setLesson(String lesson) {
        this.lesson = lesson;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }


}
