/*
 * Contract for checking and taking Bitmap frames, reporting readiness and resetting.
 */
package com.selvemex.idk.internal;

import android.graphics.Bitmap;

public interface FrameAnalyzer {
    boolean checkFrame(Bitmap bitmap);

    boolean isReady();

    void onFrame(Bitmap bitmap);

    void reset();
}
