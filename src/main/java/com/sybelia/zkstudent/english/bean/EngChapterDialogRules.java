/*
 * Holds one chapter dialog: status, cid, detail_id and title strings, plus a list of roles and a
 * list of sentences. It can travel through Java serialization and through an Android Parcel. The
 * Parcel path writes and reads only roles, sentences and title, so after a round trip through
 * CREATOR the other three fields are null.
 */
package com.sybelia.zkstudent.english.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class EngChapterDialogRules implements Parcelable , Serializable{
    private String status;
    private String cid;
    private String detail_id;
    private String title;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getDetail_id() {
        return detail_id;
    }

    public void setDetail_id(String detail_id) {
        this.detail_id = detail_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Role entries; in a Parcel this list goes first, written by writeTypedList and rebuilt from
     * EngChapterDialogRuleBean.CREATOR.
     */
    private ArrayList<EngChapterDialogRuleBean> roles;

    public ArrayList<EngChapterDialogRuleBean> getRoles() {
        return roles;
    }

    public void setRoles(ArrayList<EngChapterDialogRuleBean> roles) {
        this.roles = roles;
    }

    public ArrayList<EngChapterDialogDataBean> getSentences() {
        return sentences;
    }

    public void setSentences(ArrayList<EngChapterDialogDataBean> sentences) {
        this.sentences = sentences;
    }

    private ArrayList<EngChapterDialogDataBean> sentences;

    /**
     * Public no-arg constructor leaves every field null until its setter is called.
     */
    public EngChapterDialogRules(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly: roles, sentences, title. A null
        // list is written as a null marker and reads back as null.
        dest.writeTypedList(this.roles);
        dest.writeTypedList(this.sentences);
        dest.writeString(this.title);
    }

    protected EngChapterDialogRules(Parcel in) {
        this.roles = in.createTypedArrayList(EngChapterDialogRuleBean.CREATOR);
        this.sentences = in.createTypedArrayList(EngChapterDialogDataBean.CREATOR);
        this.title = in.readString();
    }

    public static final Creator<EngChapterDialogRules> CREATOR = new Creator<EngChapterDialogRules>() {
        @Override
        public EngChapterDialogRules createFromParcel(Parcel source) {
            return new EngChapterDialogRules(source);
        }

        @Override
        public EngChapterDialogRules[] newArray(int size) {
            return new EngChapterDialogRules[size];
        }
    };
}
