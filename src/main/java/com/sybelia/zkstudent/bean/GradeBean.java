/*
 * Describes a grade entry: id, name, type, learn_length and max_class strings plus a nested
 * GradeListBean list. Its only constructor builds the entry in one step, and setters adjust it
 * afterwards.
 */
package com.sybelia.zkstudent.bean;

import java.io.Serializable;
import java.util.List;

public class GradeBean implements Serializable {
    private String id="";
    private String name="";
    private String type="";
    private String learn_length="";
    private String max_class="";
    private List<GradeListBean> grade_list;

    /**
     * Every field is assigned from the arguments, so the "" field initializers are always
     * overwritten. A null argument is stored as null, and the grade list is kept as the caller's
     * own reference.
     */
    public GradeBean(String id, String name, String type, String learn_length, String max_class, List<GradeListBean> grade_list) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.learn_length = learn_length;
        this.max_class = max_class;
        this.grade_list = grade_list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLearn_length() {
        return learn_length;
    }

    public void setLearn_length(String learn_length) {
        this.learn_length = learn_length;
    }

    public String getMax_class() {
        return max_class;
    }

    public void setMax_class(String max_class) {
        this.max_class = max_class;
    }

    public List<GradeListBean> getGrade_list() {
        return grade_list;
    }

    public void setGrade_list(List<GradeListBean> grade_list) {
        this.grade_list = grade_list;
    }
}
