package com.sybelia.zkstudent.english.kewengendu;

import android.content.Context;
import android.util.AttributeSet;

import com.sybelia.zkstudent.view.CircleImageView;

/**
 * The learner's round playback button in a read-along row: an image shown inside a circle.
 */
public class RoundAndCircleImageView extends CircleImageView {

    public RoundAndCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
