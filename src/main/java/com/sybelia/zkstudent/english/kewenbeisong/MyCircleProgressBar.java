package com.sybelia.zkstudent.english.kewenbeisong;

import android.content.Context;
import android.util.AttributeSet;

import com.sybelia.zkstudent.english.widget.DonutProgress;

/**
 * The recitation's time ring: it fills as progress goes from 0 to the max progress.
 */
public class MyCircleProgressBar extends DonutProgress {

    public MyCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxProgress(int maxProgress) {
        setMax(maxProgress);
    }
}
