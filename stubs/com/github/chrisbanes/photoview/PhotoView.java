/*
 * Stand-in for the PhotoView library (com.github.chrisbanes:PhotoView), which is not served: the
 * zoomable image view of the picture zoom screen. It shows the picture as a plain ImageView does;
 * the screen only sets the bitmap and the scale type on it.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
