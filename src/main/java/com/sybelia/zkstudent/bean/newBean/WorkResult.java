/*
 * Extends ResultBean with a notice flag and a list of WorkDataBean entries; neither field has an
 * initializer, so both stay null until their setters run.
 */
package com.sybelia.zkstudent.bean.newBean;

import java.util.List;

public class WorkResult extends ResultBean {

    private String notice_n;// 有新消息需要提示
    private List<WorkDataBean> data;

    public String getNotice_n() {
        return notice_n;
    }

    public void setNotice_n(String notice_n) {
        this.notice_n = notice_n;
    }

    public List<WorkDataBean> getData() {
        return data;
    }

    public void setData(List<WorkDataBean> data) {
        this.data = data;
    }
}
