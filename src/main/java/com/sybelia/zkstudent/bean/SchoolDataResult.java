/*
 * Carries a ResultBean with an ArrayList of SchoolBean entries. The list starts null until
 * setSchoolBeanList assigns one, and the getter returns that same list, so changes made through it
 * show here.
 */
package com.sybelia.zkstudent.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SchoolDataResult implements Serializable {
    private  ResultBean resultBean;
    private ArrayList<SchoolBean> schoolBeanList=null;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public ArrayList<SchoolBean> getSchoolBeanList() {
        return schoolBeanList;
    }

    public void setSchoolBeanList(ArrayList<SchoolBean> schoolBeanList) {
        this.schoolBeanList = schoolBeanList;
    }
}
