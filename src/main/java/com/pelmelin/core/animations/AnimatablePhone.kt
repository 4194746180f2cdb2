/*
 * An open AnimatableObject that only changes the initial image width percentage, to 0.33.
 */
package com.pelmelin.core.animations

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.Keep

@Keep
internal open class AnimatablePhone @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AnimatableObject(context, attrs, defStyleAttr) {

    /**
     * Set at construction, so it is in place before any inherited init or reset call.
     */
    init {
        initialImageWidthPercentage = 0.33f
    }
}
