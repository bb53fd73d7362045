/*
 * Holds a book lookup result: a ResultBean, a subject list, a grade list and a grade_id string,
 * each reached through a plain getter and setter pair. The two lists start null, while grade_id
 * starts as an empty string.
 */
package com.sybelia.zkstudent.bean;

import java.io.Serializable;
import java.util.List;

public class BookResult implements Serializable {
    private  ResultBean  resultBean;
    private List<SubjectBean> subject_list=null;
    private List<GradeListBean> grade_list=null;
    private String grade_id="";



    /**
     * Renders all four fields. An unset list prints as null, and grade_id is wrapped in single
     * quotes, so an empty id shows as ''.
     */
    @Override
    public String toString() {
        return "BookResult{" +
                "resultBean=" + resultBean +
                ", subject_list=" + subject_list +
                ", grade_list=" + grade_list +
                ", grade_id='" + grade_id + '\'' +
                '}';
    }

    public String getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<SubjectBean> getSubject_list() {
        return subject_list;
    }

    public void setSubject_list(List<SubjectBean> subject_list) {
        this.subject_list = subject_list;
    }

    public List<GradeListBean> getGrade_list() {
        return grade_list;
    }

    public void setGrade_list(List<GradeListBean> grade_list) {
        this.grade_list = grade_list;
    }
}
