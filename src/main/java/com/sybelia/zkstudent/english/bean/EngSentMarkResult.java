/*
 * Holds a sentence score: an overall string and a list of per-part EngSentMarkBean details.
 */
package com.sybelia.zkstudent.english.bean;

import java.util.ArrayList;

public class EngSentMarkResult {
    /**
     * Starts as an empty list, so getDetails returns a list callers can add to directly, until
     * setDetails replaces it, possibly with null.
     */
    private ArrayList<EngSentMarkBean> details = new ArrayList<>();
    private String overall;

    public ArrayList<EngSentMarkBean> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<EngSentMarkBean> details) {
        this.details = details;
    }

    public String getOverall() {
        return overall;
    }

    public void setOverall(String overall) {
        this.overall = overall;
    }
}
