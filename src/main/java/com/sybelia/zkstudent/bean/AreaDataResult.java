/*
 * Carries one area query result: a ResultBean status object alongside a list of AreaNoteBean
 * entries, which stays null until setAreaNodeBeanList assigns one.
 */
package com.sybelia.zkstudent.bean;

import java.io.Serializable;
import java.util.List;

public class AreaDataResult implements Serializable{
    private  ResultBean resultBean;
    private List<AreaNoteBean> areaNodeBeanList=null;

    public List<AreaNoteBean> getAreaNodeBeanList() {
        return areaNodeBeanList;
    }

    public void setAreaNodeBeanList(List<AreaNoteBean> areaNodeBeanList) {
        this.areaNodeBeanList = areaNodeBeanList;
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }
}
