/*
 * An abstract AnimatableObject subtype that adds no members; passport views extend it.
 */
package com.pelmelin.core.animations

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.Keep

@Keep
internal abstract class AnimatableDocument @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AnimatableObject(context, attrs, defStyleAttr)
