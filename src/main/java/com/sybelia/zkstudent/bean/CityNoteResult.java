/*
 * Carries a ResultBean with a list of CityNodeBean entries. The list field is package-private and
 * stays null until setCityNodeBeanList assigns one.
 */
package com.sybelia.zkstudent.bean;

import java.io.Serializable;
import java.util.List;

public class CityNoteResult implements Serializable{
   private  ResultBean resultBean;
   List<CityNodeBean> cityNodeBeanList=null;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<CityNodeBean> getCityNodeBeanList() {
        return cityNodeBeanList;
    }

    public void setCityNodeBeanList(List<CityNodeBean> cityNodeBeanList) {
        this.cityNodeBeanList = cityNodeBeanList;
    }
}
