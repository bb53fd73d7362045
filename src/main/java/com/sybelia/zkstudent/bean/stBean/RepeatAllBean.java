package com.sybelia.zkstudent.bean.stBean;

/**
 * A scored take from the SkEgn engine, in the shape of ChapterDialogBean.
 */
public class RepeatAllBean extends ChapterDialogBean {
}
