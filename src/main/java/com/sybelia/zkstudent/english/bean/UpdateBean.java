package com.sybelia.zkstudent.english.bean;

/**
 * Reply of the score upload: error, and whether to show a tip (data.is_show "1") with its text.
 */
public class UpdateBean {

    private String error;
    private DataBean data;

    public String getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String tip;
        private String is_show;

        public String getTip() {
            return tip;
        }

        public String getIs_show() {
            return is_show;
        }
    }
}
