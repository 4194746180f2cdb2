package com.selvemex.idk.internal;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * Motion check on camera frames: onFrame keeps a reference frame, checkFrame tells whether a later
 * frame still matches it (the camera holds still), reset drops the reference.
 */
public interface TemplateMatcherApi {
    boolean isReady();

    void onFrame(Bitmap bitmap);

    boolean checkFrame(@NonNull Bitmap bitmap);

    void reset();
}
