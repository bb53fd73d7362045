/*
 * Holds a task list response: data has a taskid and task_details, each detail giving id, name,
 * type, text_catalog_id and an int result. MathTestObject.getEngWorkListBean fills it with Gson,
 * which binds JSON keys to these field names as they stand, so renaming a field breaks that
 * mapping.
 */
package com.sybelia.zkstudent.english.bean;

import java.io.Serializable;
import java.util.List;

public class EngWorkListBean implements Serializable{


    public DataBean data;
    public String error;
    public String message;
    public String next;
    public String response;
    public ExtraBean extra;

    public static class DataBean implements Serializable{

        public String taskid;
        public List<TaskDetailsBean> task_details;


        public static class TaskDetailsBean implements Serializable{

            public String id;
            public String name;
            public String type;
            public String text_catalog_id;
            public int result;
        }
    }

    public static class ExtraBean implements Serializable{

        public String school_type;
    }
}
