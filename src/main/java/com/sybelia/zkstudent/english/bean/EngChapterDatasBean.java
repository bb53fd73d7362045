/*
 * Groups a chapter's sentences with its title and an is_talk flag, and parcels all three. The
 * sentence list is flattened element by element through each EngChapterDataBean's own
 * writeToParcel and rebuilt with that class's CREATOR, so the nested order contract applies to
 * every sentence.
 */
package com.sybelia.zkstudent.english.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 查询听写接口
 */

public class EngChapterDatasBean implements Parcelable {


    /**
     * sentences : [{"text":"what do you want ?","id":"","audio":"E2017031609175716360830.MP3","audio_text":"what do you want?\t。","name_en":"Uma","translation":"您好"}]
     */

    private ArrayList<EngChapterDataBean>  sentences;
   /**
     * title : Storytime
     * is_talk : false
     */
    private boolean is_talk ;
    private String title ;

    /**
     * Named after the field rather than isTalk(); it returns the raw flag, which is false by
     * default.
     */
    public boolean is_talk() {
        return is_talk;
    }

    public void setIs_talk(boolean is_talk) {
        this.is_talk = is_talk;
    }

    public ArrayList<EngChapterDataBean> getSentences() {
        return sentences;
    }

    public void setSentences(ArrayList<EngChapterDataBean> sentences) {
        this.sentences = sentences;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public EngChapterDatasBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a -1 length, and createTypedArrayList below then returns null;
        // otherwise each element is written after a presence marker.
        dest.writeTypedList(this.sentences);
        dest.writeByte(this.is_talk ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
    }

    protected EngChapterDatasBean(Parcel in) {
        // Must stay first, then is_talk, then title, mirroring writeToParcel.
        this.sentences = in.createTypedArrayList(EngChapterDataBean.CREATOR);
        this.is_talk = in.readByte() != 0;
        this.title = in.readString();
    }

    public static final Creator<EngChapterDatasBean> CREATOR = new Creator<EngChapterDatasBean>() {
        @Override
        public EngChapterDatasBean createFromParcel(Parcel source) {
            return new EngChapterDatasBean(source);
        }

        @Override
        public EngChapterDatasBean[] newArray(int size) {
            return new EngChapterDatasBean[size];
        }
    };
}
