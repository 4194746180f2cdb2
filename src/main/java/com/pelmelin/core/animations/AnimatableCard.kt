package com.pelmelin.core.animations

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.Keep

/**
 * A card-sized document (identity card, driving licence): its images are set by the subclass.
 */
@Keep
internal abstract class AnimatableCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AnimatableDocument(context, attrs, defStyleAttr) {

    init {
        // Width fraction 0.35, between the phone's 0.33 and the passport's 0.4.
        initialImageWidthPercentage = 0.35f
    }
}
