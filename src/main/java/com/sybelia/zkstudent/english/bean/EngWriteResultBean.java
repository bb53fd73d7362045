/*
 * Holds a response in the shared envelope: data has name, grade and a words list. Each word pairs
 * its text, translation, phonetic and audio with user_answer, user_audio, an int result and an
 * mgrade string.
 */
package com.sybelia.zkstudent.english.bean;

import java.io.Serializable;
import java.util.List;

public class EngWriteResultBean implements Serializable{



    public DataBean data;
    public String error;
    public String message;
    public String next;
    public String response;
    public ExtraBean extra;

    public static class DataBean implements Serializable{

        public String name;
        public String grade;
        public List<WordsBean> words;

        /**
         * Only name has accessors; the field is public too, so either route reaches it.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        public static class WordsBean implements Serializable{

            public String text;
            public String translation;
            public String phonetic;
            public String audio;
            public String user_answer;
            public String user_audio;
            public int result;
            public String mgrade;
        }
    }

    public static class ExtraBean implements Serializable{

        public String school_type;
    }
}
