/*
 * Pairs one character string, charS, with its score, both kept as strings; unlike the result beans
 * it is not Serializable.
 */
package com.sybelia.zkstudent.english.bean;

public class EngSentMarkBean {
    private String charS;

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

    private String score;
}
