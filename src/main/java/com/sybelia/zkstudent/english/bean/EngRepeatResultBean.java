/*
 * Holds a response in the shared envelope shape: data carries title, grade, is_talk and sentences.
 * Each sentence has audio, user_audio, text, translation and mgrade strings, plus path and
 * userPath.
 */
package com.sybelia.zkstudent.english.bean;

import java.io.Serializable;
import java.util.List;

public class EngRepeatResultBean implements Serializable{


    public DataBean data;
    public String error;
    public String message;
    public String next;
    public String response;
    public ExtraBean extra;

    public static class DataBean implements Serializable{

        public String title;
        public String grade;
        public boolean is_talk;
        public List<SentencesBean> sentences;

        public static class SentencesBean implements Serializable{

            public String audio;
            public int duration;
            public String text;
            public String translation;
            public String name_en;
            public String id;
            public String mgrade;
            public String audio_text;
            public String user_audio;

            /**
             * path and userPath have no initializer and start null; they hold two more path
             * strings per sentence alongside audio and user_audio.
             */
            public String path;
            public String userPath;

        }
    }

    public static class ExtraBean implements Serializable{

        public String school_type;
    }
}
