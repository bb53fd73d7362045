/*
 * Holds a response in the same envelope shape as the other result beans. Here the user's recording
 * sits once on data as user_audio with a long user_audiotime, while each sentence keeps only its
 * audio, text, translation, name_en, id, audio_text and duration.
 */
package com.sybelia.zkstudent.english.bean;

import java.io.Serializable;
import java.util.List;

public class EngReciteResultBean implements Serializable{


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
        public String user_audio;
        public long user_audiotime;
        public List<SentencesBean> sentences;

        public static class SentencesBean implements Serializable{

            public String audio;
            public int duration;
            public String text;
            public String translation;
            public String name_en;
            public String id;
            public String audio_text;
        }
    }

    public static class ExtraBean implements Serializable{

        public String school_type;
    }
}
