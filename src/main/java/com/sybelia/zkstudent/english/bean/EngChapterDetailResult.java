/*
 * Adds to the EngResultBean response a chapter's content (data), the task detail id, a recording
 * file path, cid, a learned-rule flag, grade, status and a separate sentence list. Parcelling
 * chains to the superclass first: super.writeToParcel and super(in) handle the inherited state
 * before this class's own fields. After that, data, myReciteSound, cid, oneRule, task_detail_id
 * and grade are written in that order and read back in the same order.
 */
package com.sybelia.zkstudent.english.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 查询听写接口
 */

public class EngChapterDetailResult extends EngResultBean implements Parcelable {

    private int task_detail_id;  //布置作业详情id
    private EngChapterDatasBean data;
    private String myReciteSound = ""; // 录音文件
    private String cid = "";
    private boolean oneRule = false; //是否学过发音规则
    private String status ;
    private List<EngChapterDataBean> lists ;

    public void setLists(List<EngChapterDataBean> lists) {
        this.lists = lists;
    }

    public List<EngChapterDataBean> getLists() {
        return lists;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    /**
     * Declared after the methods, but its initializer still runs at construction, so grade starts
     * as an empty string.
     */
    private String grade = ""; //个人成绩

    public int getTask_detail_id() {
        return task_detail_id;
    }

    public void setTask_detail_id(int task_detail_id) {
        this.task_detail_id = task_detail_id;
    }

    public EngChapterDatasBean getData() {
        return data;
    }

    public void setData(EngChapterDatasBean data) {
        this.data = data;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getMyReciteSound() {
        return myReciteSound;
    }

    public void setMyReciteSound(String myReciteSound) {
        this.myReciteSound = myReciteSound;
    }

    public boolean isOneRule() {
        return oneRule;
    }

    public void setOneRule(boolean oneRule) {
        this.oneRule = oneRule;
    }
    public EngChapterDetailResult() {
    }

    protected EngChapterDetailResult(Parcel in) {
        // Must run before this class's own fields are read, because writeToParcel writes the
        // superclass state first.
        super(in);
        // The class loader lets the nested EngChapterDatasBean be found by the class name that
        // writeParcelable stored; a null data field comes back as null.
        this.data = in.readParcelable(EngChapterDatasBean.class.getClassLoader());
        this.myReciteSound = in.readString();
        this.cid = in.readString();
        this.oneRule = in.readByte() != 0;
        this.task_detail_id = in.readInt();
        this.grade = in.readString();
    }


    public static final Creator<EngChapterDetailResult> CREATOR = new Creator<EngChapterDetailResult>() {
        @Override
        public EngChapterDetailResult createFromParcel(Parcel source) {
            return new EngChapterDetailResult(source);
        }

        @Override
        public EngChapterDetailResult[] newArray(int size) {
            return new EngChapterDetailResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.data, 0);
        dest.writeString(this.myReciteSound);
        dest.writeString(this.cid);
        dest.writeByte(this.oneRule ? (byte) 1 : (byte) 0);
        dest.writeInt(this.task_detail_id);
        dest.writeString(this.grade);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
