package com.selvemex.idk.internal

import android.graphics.Bitmap

internal class DetectorWithHighResBitmap(
    detector: TemplateMatcher,
    highResBitmapProvider: TakePictureLambda
) {
    /**
     * Stored under wider types, so users see only TemplateMatcherApi and a plain callback.
     */
    val detector: TemplateMatcherApi = detector
    val highResBitmapProvider: ((Bitmap) -> Unit) -> Unit = highResBitmapProvider
}
