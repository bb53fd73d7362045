/*
 * Groups an overall score string with a list of ChiVoxScoreBean details. The list starts empty
 * rather than null, so getDetails can be iterated until setDetails replaces it.
 */
package com.sybelia.zkstudent.bean;

import java.util.ArrayList;

public class ChiVoxScoreResultBean {
    private ArrayList<ChiVoxScoreBean> details = new ArrayList<>();
    private String overall;

    public ArrayList<ChiVoxScoreBean> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<ChiVoxScoreBean> details) {
        this.details = details;
    }

    public String getOverall() {
        return overall;
    }

    public void setOverall(String overall) {
        this.overall = overall;
    }
}
