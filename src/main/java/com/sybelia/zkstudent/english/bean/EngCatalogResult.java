/*
 * Groups a book name with its list of EngChapterLevelBean entries and a ResultBean, each reachable
 * only through its own getter and setter.
 */
package com.sybelia.zkstudent.english.bean;

import com.sybelia.zkstudent.bean.newBean.ResultBean;

import java.io.Serializable;
import java.util.List;

public class EngCatalogResult implements Serializable {
    /**
     * resultBean resultBean对象，返回的结果信息对象
     * book 课程名称
     */
    private String book = "";
    /**
     * Starts null rather than empty, so callers must check it before iterating; book, by contrast,
     * defaults to an empty string.
     */
    private List<EngChapterLevelBean> data = null;
    private ResultBean resultBean;

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public List<EngChapterLevelBean> getData() {
        return data;
    }

    public void setData(List<EngChapterLevelBean> data) {
        this.data = data;
    }

}
