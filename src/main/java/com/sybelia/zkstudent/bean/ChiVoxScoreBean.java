/*
 * Holds one scored detail entry, a charS text and its score, both kept as strings, so callers
 * parse numbers themselves.
 */
package com.sybelia.zkstudent.bean;

public class ChiVoxScoreBean {
    private String charS;
    private String score;

    public String getCharS() {
        return charS;
    }

    public void setCharS(String charS) {
        this.charS = charS;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
