/*
 * An AnimatableObject whose only change is setting touchPointScaleFactor to zero when constructed.
 */
package com.pelmelin.core.animations

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.Keep

@Keep
internal class AnimatableSimpleObject @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AnimatableObject(context, attrs, defStyleAttr) {

    init {
        touchPointScaleFactor = 0.0f
    }
}
