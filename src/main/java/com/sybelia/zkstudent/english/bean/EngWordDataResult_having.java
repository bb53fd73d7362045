/*
 * Holds a word-list response: an outer envelope with status strings and data, with data carrying
 * chapter_name and a list of EngWordDataBean_having entries. Each entry mixes public content
 * fields with private per-item state (play state, scores, dictation text, test result, badList)
 * that has its own defaults. The three toString methods chain, so printing the outer object prints
 * data, which prints the list, which calls each entry's toString.
 */
package com.sybelia.zkstudent.english.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EngWordDataResult_having implements Serializable{


    public EngResultBeanData data;
    public String error;
    public String message;
    public String next;
    public String response;


    @Override
    public String toString() {
        // Includes data through its own toString and prints the four strings in quotes, so a null
        // value shows as 'null'.
        return "EngWordDataResult_having{" +
                "data=" + data +
                ", error='" + error + '\'' +
                ", message='" + message + '\'' +
                ", next='" + next + '\'' +
                ", response='" + response + '\'' +
                '}';
    }

    public static class ExtraBean_having implements Serializable{

        public String school_type;
    }

    public static class EngResultBeanData implements Serializable{

        public String chapter_name;
        public List<EngWordDataBean_having> list;



        @Override
        public String toString() {
            // list is printed by List.toString, which calls each entry's toString in turn; a null
            // list prints as null.
            return "EngResultBeanData{" +
                    "chapter_name='" + chapter_name + '\'' +
                    ", list=" + list +
                    '}';
        }

        /**
         * Unlike EngWordReadBean.WordsBean it has no duration field. Its public content fields
         * default to null, while most private state fields below default to "" or 0.
         */
        public static class EngWordDataBean_having implements Serializable{

            private String is_now = "";
            private String dictate_str = "";
            private String is_test = "";
            private String result = "";



            public String audio;
            public String example;
            public String example_translation;
            public String image;
            public String lesson;
            public String lesson_translation;
            public String phonetic;
            public String translation;
            public String word;
            public String id;

            /**
             * useranwer and isSelect are public and start as null and false.
             */
            public String useranwer;
            public boolean isSelect;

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
             * Public and with no initializer, so isPlayed starts null, unlike the private state
             * strings here, which start as "".
             */
            public String isPlayed;

            private String chivoxUrl = "";
            private String star = "";
            private int playTime = 0;
            private String wordMark = "";
            private boolean isPlaying = false;
            private String sound_path = "";

            public void setIsPlayed(String isPlayed) {
                this.isPlayed = isPlayed;
            }

            public String getIsPlayed() {
                return isPlayed;
            }

            public ArrayList<String> getBadList() {
                return badList;
            }

            public void setBadList(ArrayList<String> badList) {
                this.badList = badList;
            }

            /**
             * The getter returns this same list, so callers that add to it change the entry's
             * state directly; setBadList keeps the caller's list without copying.
             */
            private ArrayList<String> badList = new ArrayList<>();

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

            /**
             * Setter is named setPlaying here, while EngWordDataBean and EngWordReadBean.WordsBean
             * use setIsPlaying for the same field.
             */
            public void setPlaying(boolean playing) {
                isPlaying = playing;
            }

            public String getSound_path() {
                return sound_path;
            }

            public void setSound_path(String sound_path) {
                this.sound_path = sound_path;
            }

            public String getIs_now() {
                return is_now;
            }

            public void setIs_now(String is_now) {
                this.is_now = is_now;
            }

            @Override
            public String toString() {
                // Prints only the nine content fields; id, useranwer, isSelect, isPlayed and all
                // private state are left out of the text.
                return "EngWordDataBean_having{" +
                        "audio='" + audio + '\'' +
                        ", example='" + example + '\'' +
                        ", example_translation='" + example_translation + '\'' +
                        ", image='" + image + '\'' +
                        ", lesson='" + lesson + '\'' +
                        ", lesson_translation='" + lesson_translation + '\'' +
                        ", phonetic='" + phonetic + '\'' +
                        ", translation='" + translation + '\'' +
                        ", word='" + word + '\'' +
                        '}';
            }
        }


    }


}
