/*
 * Bundles an EngSentMarkResult with an audioUrl string; both fields start null and are set only
 * through the setters.
 */
package com.sybelia.zkstudent.english.bean;

public class EngSentMarkData {
    private String audioUrl;

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public EngSentMarkResult getResult() {
        return result;
    }

    public void setResult(EngSentMarkResult result) {
        this.result = result;
    }

    private EngSentMarkResult result;
}
