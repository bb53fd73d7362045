/*
 * Holds the EngWordMarkDetail list of a word score; it starts empty, so getDetails is non-null
 * until setDetails stores null.
 */
package com.sybelia.zkstudent.english.bean;

import java.util.ArrayList;

public class EngWordMarkResult {
    private ArrayList<EngWordMarkDetail> details = new ArrayList<>();

    public ArrayList<EngWordMarkDetail> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<EngWordMarkDetail> details) {
        this.details = details;
    }
}
