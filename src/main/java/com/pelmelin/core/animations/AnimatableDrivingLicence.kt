/*
 * A card animation whose constructor sets the driving licence front and back images.
 */
package com.pelmelin.core.animations

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.Keep

import com.selvemex.R

@Keep
internal class AnimatableDrivingLicence @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AnimatableCard(context, attrs, defStyleAttr) {

    /**
     * Runs at construction, so the images are set before init or reset is called on this view.
     */
    init {
        setInitialFrontImageResource(R.drawable.readid_svg_driving_licence_front)
        setInitialBackImageResource(R.drawable.readid_svg_driving_licence_back)
    }
}
