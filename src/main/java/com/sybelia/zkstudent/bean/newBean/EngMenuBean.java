/*
 * Holds the English menu summary: task, knowledge point, wrong question and test book counts, the
 * current task name, the last studied book id, two 0/1 flags, and month and day strings. Every
 * field is a public String, so callers may use the fields directly or through the getters and
 * setters, which read and write the same fields.
 */
package com.sybelia.zkstudent.bean.newBean;

public class EngMenuBean {
    /**
     * task_count is the only field that starts as "0"; the rest start empty, so a field never set
     * reads "0" for task_count but "" for every other one.
     */
    public String task_count = "0";//任务项
    public String knowledge_count = "";//知识点
    public String question_count = "";//错题数量
    public String paper_count = "";//测试本
    public String task = "";//任务名
    public String book_id = "";//上次学习的教材ID。类型：string
    public String is_open = "";//判断是否关闭英语舞台的无教材模式, 0->关闭 1->开启
    public String has_book = "";//是否有体验教材, 0->无 1->有
    //H5 的月份 & 日期
    public String month = "";
    public String day = "";

    /**
     * The text starts with MenuBean and covers task_count through book_id only. is_open, has_book,
     * month and day are left out, and task is printed without quotes.
     */
    @Override
    public String toString() {
        return "MenuBean{" +
                "task_count='" + task_count + '\'' +
                ", knowledge_count='" + knowledge_count + '\'' +
                ", question_count='" + question_count + '\'' +
                ", paper_count='" + paper_count + '\'' +
                ", task=" + task +
                ", book_id='" + book_id + '\'' +
                '}';
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHas_book() {
        return has_book;
    }

    public void setHas_book(String has_book) {
        this.has_book = has_book;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getPaper_count() {
        return paper_count;
    }

    public void setPaper_count(String paper_count) {
        this.paper_count = paper_count;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getTask_count() {
        return task_count;
    }

    public void setTask_count(String task_count) {
        this.task_count = task_count;
    }

    public String getKnowledge_count() {
        return knowledge_count;
    }

    public void setKnowledge_count(String knowledge_count) {
        this.knowledge_count = knowledge_count;
    }

    public String getQuestion_count() {
        return question_count;
    }

    public void setQuestion_count(String question_count) {
        this.question_count = question_count;
    }

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }
}
