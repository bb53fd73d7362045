/*
 * Describes one dialogue role line (role id, audio, spoken text, portrait, English name and two
 * gif names) together with the student's recording state for it: isMe, mark, mySound, playTime,
 * badList, chivoxUrl and star. It supports both Java serialization and Android parcelling.
 * writeToParcel and the Parcel constructor handle the same fifteen values in the same order, from
 * role_id through gif_2, and CREATOR routes framework unparcelling to that constructor.
 */
package com.sybelia.zkstudent.english.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 发音规则下属数据
 */

public class EngChapterDialogDataBean implements Parcelable, java.io.Serializable {


    /**
     * role_id : 4117285
     * audio : E2017031609175716360830.MP3
     * id :
     * audio_text : what do you want?
     * portrait : EaaQS5jLz2j.png
     * name_en : Uma
     */

    private String role_id;
    private String audio;
    private String id;
    private String audio_text;
    private String portrait;
    private String name_en;
    /**
     * Both gif names start empty rather than null, unlike the six fields above, so a fresh bean
     * returns "" for them.
     */
    private String gif_1 = "";     //刚出现时展示的gif
    private String gif_2 = "";     //点击删除时的gif

    public void setGif_1(String gif_1) {
        this.gif_1 = gif_1;
    }

    public void setGif_2(String gif_2) {
        this.gif_2 = gif_2;
    }

    public String getGif_1() {
        return gif_1;
    }

    public String getGif_2() {
        return gif_2;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAudio_text(String audio_text) {
        this.audio_text = audio_text;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getAudio() {
        return audio;
    }

    public String getId() {
        return id;
    }

    public String getAudio_text() {
        return audio_text;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    /**
     * These fields are declared after the accessors above, but their initializers still run at
     * construction, before the constructor body.
     */
    private boolean isMe = false ;          //是否是自己座位号对应的人
    /**
     * Starts as an empty list; getBadList returns this live list, and setBadList keeps the
     * caller's reference rather than copying it.
     */
    private ArrayList<String> badList = new ArrayList<>();
    private String mark = "";                   //发音规则得分
    private String mySound = "";                //录音文件
    /**
     * Stored as given, with no unit or range check; starts at 0.
     */
    private int playTime = 0 ;             //暂停或恢复时用
    private String chivoxUrl = "";           // 数据 url
    private String star = "";                   //星级

    public boolean isMe() {
        return isMe;
    }

    public void setIsMe(boolean isMe) {
        this.isMe = isMe;
    }

    public ArrayList<String> getBadList() {
        return badList;
    }

    public void setBadList(ArrayList<String> badList) {
        this.badList = badList;
    }

    public String getChivoxUrl() {
        return chivoxUrl;
    }

    public void setChivoxUrl(String chivoxUrl) {
        this.chivoxUrl = chivoxUrl;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getMySound() {
        return mySound;
    }

    public void setMySound(String mySound) {
        this.mySound = mySound;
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

    /**
     * Leaves role_id, audio, id, audio_text, portrait and name_en null; the other fields take
     * their declared defaults.
     */
    public EngChapterDialogDataBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.role_id);
        dest.writeString(this.audio);
        dest.writeString(this.id);
        dest.writeString(this.audio_text);
        dest.writeString(this.portrait);
        dest.writeString(this.name_en);
        // Written as 1 or 0; the constructor treats any nonzero byte as true.
        dest.writeByte(this.isMe ? (byte) 1 : (byte) 0);
        dest.writeString(this.mark);
        dest.writeString(this.mySound);
        dest.writeInt(this.playTime);
        dest.writeStringList(this.badList);
        dest.writeString(this.chivoxUrl);
        dest.writeString(this.star);
        dest.writeString(this.gif_1);
        dest.writeString(this.gif_2);
    }

    /**
     * Reads the same fifteen values in writeToParcel's order; reordering either side alone shifts
     * each later value into the wrong field.
     */
    protected EngChapterDialogDataBean(Parcel in) {
        this.role_id = in.readString();
        this.audio = in.readString();
        this.id = in.readString();
        this.audio_text = in.readString();
        this.portrait = in.readString();
        this.name_en = in.readString();
        this.isMe = in.readByte() != 0;
        this.mark = in.readString();
        this.mySound = in.readString();
        this.playTime = in.readInt();
        // Returns null if a null list was written, so a bean given null through setBadList stays
        // null after unparcelling.
        this.badList = in.createStringArrayList();
        this.chivoxUrl = in.readString();
        this.star = in.readString();
        this.gif_1 = in.readString();
        this.gif_2 = in.readString();
    }

    public static final Creator<EngChapterDialogDataBean> CREATOR = new Creator<EngChapterDialogDataBean>() {
        @Override
        public EngChapterDialogDataBean createFromParcel(Parcel source) {
            return new EngChapterDialogDataBean(source);
        }

        @Override
        public EngChapterDialogDataBean[] newArray(int size) {
            return new EngChapterDialogDataBean[size];
        }
    };
}
