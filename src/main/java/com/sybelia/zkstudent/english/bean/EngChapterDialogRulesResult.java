/*
 * Wraps an EngChapterDialogRules under the result fields inherited from EngResultBean and adds a
 * cid string that starts as "" rather than null. Parcelling writes the parent's fields first, then
 * data, then cid, and the Parcel constructor reads them back in that same order.
 */
package com.sybelia.zkstudent.english.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EngChapterDialogRulesResult extends EngResultBean implements Serializable{
    private String cid = "";

    public EngChapterDialogRulesResult(){}

    public EngChapterDialogRules getData() {
        return data;
    }

    public void setData(EngChapterDialogRules data) {
        this.data = data;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    private EngChapterDialogRules data;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the class name with the object, which is why the reader supplies
        // the class loader of EngChapterDialogRules; a null data comes back null.
        dest.writeParcelable(this.data, 0);
        dest.writeString(this.cid);
    }

    protected EngChapterDialogRulesResult(Parcel in) {
        super(in);
        this.data = in.readParcelable(EngChapterDialogRules.class.getClassLoader());
        this.cid = in.readString();
    }

    public static final Parcelable.Creator<EngChapterDialogRulesResult> CREATOR = new Parcelable.Creator<EngChapterDialogRulesResult>() {
        @Override
        public EngChapterDialogRulesResult createFromParcel(Parcel source) {
            return new EngChapterDialogRulesResult(source);
        }

        @Override
        public EngChapterDialogRulesResult[] newArray(int size) {
            return new EngChapterDialogRulesResult[size];
        }
    };
}
