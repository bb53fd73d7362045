/*
 * Holds a word-reading response: the shared envelope strings, a top-level grade, an extra block,
 * and data with an int cid, a title and the words list. Each WordsBean carries public content
 * fields with an int duration and an isSelect flag. It also has private per-word state for play,
 * scoring, dictation and test that starts as "", 0, false or an empty list. All nested classes are
 * Serializable, so the whole tree, each badList included, goes through Java serialization.
 */
package com.sybelia.zkstudent.english.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EngWordReadBean implements Serializable{


    public DataBean data;
    public String error;
    public String message;
    public String next;
    public String response;
    /**
     * Here grade sits on the envelope, while the dialog, recite and repeat beans keep it on data.
     */
    public String grade;
    public ExtraBean extra;

    public static class DataBean implements Serializable{

        /**
         * Unlike the string ids in the other beans, cid is an int and defaults to 0.
         */
        public int cid;
        public String title;
        public List<WordsBean> words;

        public static class WordsBean implements Serializable{

            /**
             * Accessors exist for useranwer even though the field itself is public, so it can be
             * set either way.
             */
            public String useranwer;

            public void setUseranwer(String useranwer) {
                this.useranwer = useranwer;
            }

            public String getUseranwer() {
                return useranwer;
            }

            public String audio;
            public int duration;
            public String word;
            public String translation;
            public String phonetic;
            public String example;
            public String lesson;
            public String lesson_translation;
            public String example_translation;
            public String image;
            public String id;
            public boolean isSelect;

            /**
             * Explicit no-arg constructor; it only runs the field initializers, giving the state
             * fields below their defaults.
             */
            public WordsBean (){}

            private String chivoxUrl = "";
            private String star = "";
            private String isPlayed = "";
            private int playTime = 0;
            private String wordMark = "";
            private boolean isPlaying = false;
            private String sound_path = "";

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

            public String getSound_path() {
                return sound_path;
            }

            public void setSound_path(String sound_path) {
                this.sound_path = sound_path;
            }



            /**
             * is_now, dictate_str, is_test and result are declared next to their accessors and all
             * start as "", so reads before any set give an empty string.
             */
            private String is_now = "";

            public String getIs_now() {
                return is_now;
            }

            public void setIs_now(String is_now) {
                this.is_now = is_now;
            }


            private String dictate_str = "";

            public String getDictate_str() {
                return dictate_str;
            }

            public void setDictate_str(String dictate_str) {
                this.dictate_str = dictate_str;
            }

            private String is_test = "";

            public String getIs_test() {
                return is_test;
            }

            public void setIs_test(String is_test) {
                this.is_test = is_test;
            }

            private String result = "";

            public String getResult() {
                return result;
            }

            public void setResult(String result) {
                this.result = result;
            }

            /**
             * The getter hands out the live list and the setter stores the caller's list, so
             * changes on either side show in this bean.
             */
            private ArrayList<String> badList = new ArrayList<>();
            public ArrayList<String> getBadList() {
                return badList;
            }

            public void setBadList(ArrayList<String> badList) {
                this.badList = badList;
            }



        }
    }

    public static class ExtraBean implements Serializable{

        public String school_type;
    }
}
