/*
 * Holds a rule's id and English name with two gif names, and can be both serialized and parcelled.
 * No field has an initializer, so a new bean returns null from every getter until its setter runs.
 */
package com.sybelia.zkstudent.english.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 问答数据   规则数据
 */

public class EngChapterDialogRuleBean implements Parcelable, Serializable {

    /**
     * id : e0edef2a252e11e7a479080027719702
     * name_en : r_p
     */

    private String id;
    private String name_en ;

    public String getGif_1() {
        return gif_1;
    }

    public void setGif_1(String gif_1) {
        this.gif_1 = gif_1;
    }

    public String getGif_2() {
        return gif_2;
    }

    public void setGif_2(String gif_2) {
        this.gif_2 = gif_2;
    }

    private String gif_1 ;     //刚出现时展示的gif
    private String gif_2 ;     //点击删除时的gif

    public void setId(String id) {
        this.id = id;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getId() {
        return id;
    }

    public String getName_en() {
        return name_en;
    }


    public EngChapterDialogRuleBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name_en);
        // gif_2 is written before gif_1, and the Parcel constructor reads them in that same
        // swapped order; changing one side alone would exchange the two values.
        dest.writeString(this.gif_2);
        dest.writeString(this.gif_1);
    }

    /**
     * Reads id, name_en, gif_2 and gif_1 in write order; a null string written for any of them
     * reads back as null.
     */
    protected EngChapterDialogRuleBean(Parcel in) {
        this.id = in.readString();
        this.name_en = in.readString();
        this.gif_2 = in.readString();
        this.gif_1 = in.readString();
    }

    public static final Creator<EngChapterDialogRuleBean> CREATOR = new Creator<EngChapterDialogRuleBean>() {
        @Override
        public EngChapterDialogRuleBean createFromParcel(Parcel source) {
            return new EngChapterDialogRuleBean(source);
        }

        @Override
        public EngChapterDialogRuleBean[] newArray(int size) {
            return new EngChapterDialogRuleBean[size];
        }
    };
}
