package com.sybelia.zkstudent.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class BitmapUtil {

    /**
     * Shows a picture file from the device in the view.
     */
    public static void setImageViewByImagLoading(Context context, String path, ImageView imageView) {
        Glide.with(context).load(new File(path)).centerCrop().into(imageView);
    }
}
