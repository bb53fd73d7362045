/*
 * Holds one word entry with its content strings (word, phonetic, translation, example, lesson and
 * their translations, image, audio). It also keeps per-item state: play state, scores, selection,
 * dictation text and test result. Every String field starts as "", playTime as 0, isPlaying as
 * false and badList as an empty list, so getters return non-null values until a setter stores
 * null. The class is Serializable, and all its fields, badList included, go through Java
 * serialization.
 */
package com.sybelia.zkstudent.english.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class EngWordDataBean implements Serializable{
    private String lesson_trans = "";
    private String word = "";
    private String example_trans = "";
    private String image = "";
    private String translation = "";
    private String id = "";
    private String phonetic = "";
    private String lesson = "";
    private String audio = "";
    private String example = "";
    /**
     * chivoxUrl, star and wordMark are string fields defaulting to ""; any numeric use of star or
     * wordMark needs parsing by the caller.
     */
    private String chivoxUrl = "";
    private String star = "";
    /**
     * Flag-like fields here and below (isPlayed, is_Select, is_now, is_test) are strings, not
     * booleans, so callers compare string values and the empty default means unset.
     */
    private String isPlayed = "";
    private int playTime = 0;
    private String wordMark = "";
    private boolean isPlaying = false;
    private String sound_path = "";
    private String is_Select = "";

    private String is_now = "";
    /**
     * dictate_str and result hold per-item text and default to "", so comparing or concatenating
     * them before they are set does not meet null.
     */
    private String dictate_str = "";
    private String is_test = "";
    private String result = "";

    public String getResult() {
        return result;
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
     * Returns the live list, not a copy, so adding to the result changes this bean's state.
     */
    public ArrayList<String> getBadList() {
        return badList;
    }

    /**
     * Stores the caller's list as is; later changes the caller makes to it show up here too.
     */
    public void setBadList(ArrayList<String> badList) {
        this.badList = badList;
    }

    private ArrayList<String> badList = new ArrayList<>();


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

    /**
     * Pairs with isPlaying(); the setter is named setIsPlaying while the getter drops the get
     * prefix.
     */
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
