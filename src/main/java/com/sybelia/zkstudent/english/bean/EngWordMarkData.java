/*
 * Bundles an EngWordMarkResult with an audioUrl string; both fields start null and change only
 * through their setters.
 */
package com.sybelia.zkstudent.english.bean;

public class EngWordMarkData {
    private String audioUrl;

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public EngWordMarkResult getResult() {
        return result;
    }

    public void setResult(EngWordMarkResult result) {
        this.result = result;
    }

    private EngWordMarkResult result;
}
