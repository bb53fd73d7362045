/*
 * Stand-in for KJFrame's KJBitmap (org.kymjs.kjframe), which no registry serves:
 * it hands the image loading on to Glide.
 */
package org.kymjs.kjframe;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class KJBitmap {

    public void display(View view, String url) {
        if (view instanceof ImageView) {
            Glide.with(view.getContext()).load(url).into((ImageView) view);
        }
    }
}
