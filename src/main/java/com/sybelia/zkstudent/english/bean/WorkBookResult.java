/*
 * Holds a ResultBean together with a list of BookBean entries behind plain getters and setters
 * that do no checks, so each field stays null until its setter runs or something else fills it.
 */
package com.sybelia.zkstudent.english.bean;

import com.sybelia.zkstudent.bean.BookBean;
import com.sybelia.zkstudent.bean.newBean.ResultBean;

import java.util.List;

public class WorkBookResult {

    private ResultBean resultBean;
    private List<BookBean> workbook_list;

    /**
     * Builds the text by string concatenation, so a null field prints as the word null rather than
     * throwing.
     */
    @Override
    public String toString() {
        return "WorkBookResult{" +
                "resultBean=" + resultBean +
                ", workbook_list=" + workbook_list +
                '}';
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<BookBean> getWorkbook_list() {
        return workbook_list;
    }

    public void setWorkbook_list(List<BookBean> workbook_list) {
        this.workbook_list = workbook_list;
    }
}
