/*
 * Pairs a list of AreaNoteBean records with a ResultBean, following the sample shape in the field
 * comment below: a data array of area rows plus a status object with paging counts. Both fields
 * start null, and each getter returns the stored reference exactly as it was set.
 */
package com.sybelia.zkstudent.bean;

import java.util.List;

public class AreaNoteBeanResult {
    @Override
    public String toString() {
        return "AreaNoteBeanResult{" +
                "data=" + data +
                ", resultBean=" + resultBean +
                '}';
    }

    /**
     * data : [{"id":"1","name":"东城区","level":"1","update_time":"1532095902","is_valid":"1","parent_id":0}, ...]
     * resultBean : {"code":"0","msg":"","result":{"page":20,"total_page":1,"total_count":20}}
     */

    private ResultBean resultBean;
    /**
     * id : 1
     * name : 东城区
     * level : 1
     * update_time : 1532095902
     * is_valid : 1
     * parent_id : 0
     */

    private List<AreaNoteBean> data;

    public List<AreaNoteBean> getData() {
        return data;
    }

    public void setData(List<AreaNoteBean> data) {
        this.data = data;
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }


}
