/*
 * Holds a bitmap for an image row, with a transition name, a screen name and optional size and
 * description resource ids.
 */
package com.pelmelin.core.resultpage.model

import android.graphics.Bitmap
import androidx.annotation.DimenRes
import androidx.annotation.Keep

@Keep
data class ResultPageImage(
    val bitmap: Bitmap,
    @DimenRes val widthResId: Int = 0,
    @DimenRes val heightResId: Int = 0,
    val contentDescriptionResId: Int = 0,
    val transitionName: String,
    val screenName: String
) : ResultPageItem()
