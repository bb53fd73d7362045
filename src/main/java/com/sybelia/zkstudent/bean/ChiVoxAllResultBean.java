/*
 * Bundles an audio URL with the ChiVoxScoreResultBean scored for it; both start null and are set
 * independently.
 */
package com.sybelia.zkstudent.bean;

public class ChiVoxAllResultBean {
    private String audioUrl;

    private ChiVoxScoreResultBean result;

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public ChiVoxScoreResultBean getResult() {
        return result;
    }

    public void setResult(ChiVoxScoreResultBean result) {
        this.result = result;
    }
}
