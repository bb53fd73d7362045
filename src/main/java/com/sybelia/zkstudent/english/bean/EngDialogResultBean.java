/*
 * Holds a dialog exercise response as nested public fields: top-level status strings, an extra
 * block with school_type, and data with title, grade, an is_talk flag and the sentence list. Each
 * sentence carries audio, text, translation and user audio strings. Every nested class implements
 * Serializable, which Java serialization needs for the whole object graph.
 */
package com.sybelia.zkstudent.english.bean;

import java.io.Serializable;
import java.util.List;

public class EngDialogResultBean implements Serializable {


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
        }
    }

    public static class ExtraBean implements Serializable{

        public String school_type;
    }
}
