/*
 * Builds a tree of chapter entries: each node holds an int statue, an EngChapterLevelBean and an
 * optional list of child nodes of its own type.
 */
package com.sybelia.zkstudent.english.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class EngMultChapterDataBean implements Serializable {

    /**
     * Starts at 0, while list starts null, so a node has no children list until setList is called.
     */
    private int statue = 0;
    private EngChapterLevelBean engChapterLevelBean;
    private ArrayList<EngMultChapterDataBean> list;

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public EngChapterLevelBean getEngChapterLevelBean() {
        return engChapterLevelBean;
    }

    public void setEngChapterLevelBean(EngChapterLevelBean engChapterLevelBean) {
        this.engChapterLevelBean = engChapterLevelBean;
    }

    public ArrayList<EngMultChapterDataBean> getList() {
        return list;
    }

    public void setList(ArrayList<EngMultChapterDataBean> list) {
        this.list = list;
    }
}
