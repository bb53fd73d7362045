/*
 * Holds one sentence of chapter text with its speaker name, translation and audio, plus two
 * parallel sets of recording state: one for the single sentence (mySound, badList, chivoxUrl,
 * star) and one for the whole text (allTextMySound, allTextBadList, allTextChivoxUrl,
 * allTextStar). Instances cross Android component boundaries through Parcel. writeToParcel
 * flattens all 21 fields in a fixed order, the protected Parcel constructor reads them back in
 * that same order, and CREATOR is the entry point the framework uses to call that constructor. The
 * playback flags and playTime are parcelled along with the content, so a rebuilt copy keeps its
 * play state.
 */
package com.sybelia.zkstudent.english.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 问答数据
 */

public class EngChapterDataBean implements Parcelable {

    /**
     * text : （文本）
     * id :
     * audio :   播放用
     * audio_text : （文字显示相关）包含了什么吧~
     * name_en :    学生名字（需要加next to 座位号前面
     *      translation : 老板您好，我找我儿子的班主任    （翻译文本）
     */

    private String translation;
    /**
     * The six content fields have no initializer and start null, unlike the scoring fields below,
     * which start as empty strings.
     */
    private String text;
    private String id;
    private String audio;
    private String audio_text;
    private String name_en ;
    private boolean isPlaying = false ;               //是否正在播放
    private String fullTextMark = "";                //本单句得分
    private String textMark = "";                    //文本显示需要的分值
    private String mySound = "";                    //播放单句的录音文件
    private String allTextMySound = "";             //全文评测文件
    private boolean isPlayed = false ;              // 是否被播放过
    private boolean isAllPlayed = false ;            //全文是否被播放过

    /**
     * No initializer, so it starts at 0.
     */
    private int playTime ;
    private ArrayList<String> badList = new ArrayList<>();         // 错误音标集合
    private ArrayList<String> allTextBadList = new ArrayList<>();  // 全文错误音标集合
    private String chivoxUrl = "";                                 //单句打分的唯一id
    private String allTextChivoxUrl = "";                         //全文打分的唯一id
    private String star = "";                                     //单句星级
    private String allTextStar = "";                            //全文评分星级
    private boolean isPause = false ;                          //区分是全文阅读暂停还是单句阅读暂停


    /**
     * Leaves the six content fields null; the scoring and flag fields take their declared
     * defaults.
     */
    public EngChapterDataBean() {
    }

    /**
     * Must read values in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so inserting or reordering a field on one side only shifts every later value into the
     * wrong field or misreads its type.
     */
    protected EngChapterDataBean(Parcel in) {
        translation = in.readString();
        text = in.readString();
        id = in.readString();
        audio = in.readString();
        audio_text = in.readString();
        name_en = in.readString();
        // Booleans travel as one byte, and any nonzero byte reads back as true.
        isPlaying = in.readByte() != 0;
        fullTextMark = in.readString();
        textMark = in.readString();
        mySound = in.readString();
        allTextMySound = in.readString();
        isPlayed = in.readByte() != 0;
        isAllPlayed = in.readByte() != 0;
        playTime = in.readInt();
        // createStringArrayList returns a new list holding the written strings, or null when a
        // null list was written, so a list set to null stays null after the round trip.
        badList = in.createStringArrayList();
        allTextBadList = in.createStringArrayList();
        chivoxUrl = in.readString();
        allTextChivoxUrl = in.readString();
        star = in.readString();
        allTextStar = in.readString();
        isPause = in.readByte() != 0;
    }

    public boolean isPause() {
        return isPause;
    }

    public void setIsPause(boolean isPause) {
        this.isPause = isPause;
    }

    /**
     * Returns the live list, so callers can fill the whole-text list in place; the Parcel
     * constructor may replace it with a new list or with null.
     */
    public ArrayList<String> getAllTextBadList() {
        return allTextBadList;
    }

    public String getAllTextStar() {
        return allTextStar;
    }

    public void setAllTextStar(String allTextStar) {
        this.allTextStar = allTextStar;
    }

    public void setAllTextBadList(ArrayList<String> allTextBadList) {
        this.allTextBadList = allTextBadList;
    }

    public String getAllTextMySound() {
        return allTextMySound;
    }

    public void setAllTextMySound(String allTextMySound) {
        this.allTextMySound = allTextMySound;
    }

    public String getAllTextChivoxUrl() {
        return allTextChivoxUrl;
    }

    public void setAllTextChivoxUrl(String allTextChivoxUrl) {
        this.allTextChivoxUrl = allTextChivoxUrl;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setAudio_text(String audio_text) {
        this.audio_text = audio_text;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getTranslation() {
        return translation;
    }

    public String getText() {
        return text;
    }

    public String getId() {
        return id;
    }

    public String getAudio() {
        return audio;
    }

    public String getAudio_text() {
        return audio_text;
    }

    public String getName_en() {
        return name_en;
    }

    public String getChivoxUrl() {
        return chivoxUrl;
    }

    public void setChivoxUrl(String chivoxUrl) {
        this.chivoxUrl = chivoxUrl;
    }

    public ArrayList<String> getBadList() {
        return badList;
    }

    public void setBadList(ArrayList<String> badList) {
        this.badList = badList;
    }

    public String getFullTextMark() {
        return fullTextMark;
    }

    public void setFullTextMark(String fullTextMark) {
        this.fullTextMark = fullTextMark;
    }

    public String getTextMark() {
        return textMark;
    }

    public void setTextMark(String textMark) {
        this.textMark = textMark;
    }

    public String getMySound() {
        return mySound;
    }

    public void setMySound(String mySound) {
        this.mySound = mySound;
    }

    public boolean isPlayed() {
        return isPlayed;
    }

    public void setIsPlayed(boolean isPlayed) {
        this.isPlayed = isPlayed;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public boolean isAllPlayed() {
        return isAllPlayed;
    }

    public void setIsAllPlayed(boolean isAllPlayed) {
        this.isAllPlayed = isAllPlayed;
    }

    /**
     * Android looks up this static field by name to rebuild instances; createFromParcel delegates
     * to the Parcel constructor, and newArray returns an array whose slots are all null.
     */
    public static final Creator<EngChapterDataBean> CREATOR = new Creator<EngChapterDataBean>() {
        @Override
        public EngChapterDataBean createFromParcel(Parcel in) {
            return new EngChapterDataBean(in);
        }

        @Override
        public EngChapterDataBean[] newArray(int size) {
            return new EngChapterDataBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the flattened values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(translation);
        dest.writeString(text);
        dest.writeString(id);
        dest.writeString(audio);
        dest.writeString(audio_text);
        dest.writeString(name_en);
        // Writes 1 for true and 0 for false, matching the nonzero test in the Parcel constructor.
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeString(fullTextMark);
        dest.writeString(textMark);
        dest.writeString(mySound);
        dest.writeString(allTextMySound);
        dest.writeByte((byte) (isPlayed ? 1 : 0));
        dest.writeByte((byte) (isAllPlayed ? 1 : 0));
        dest.writeInt(playTime);
        dest.writeStringList(badList);
        dest.writeStringList(allTextBadList);
        dest.writeString(chivoxUrl);
        dest.writeString(allTextChivoxUrl);
        dest.writeString(star);
        dest.writeString(allTextStar);
        dest.writeByte((byte) (isPause ? 1 : 0));
    }
}
