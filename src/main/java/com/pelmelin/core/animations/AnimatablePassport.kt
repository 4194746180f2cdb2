/*
 * A passport animation that takes its front and back drawables from UIResources and sizes its
 * image at 0.4 of the width.
 */
package com.pelmelin.core.animations

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.Keep

import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.utils.getPassportBackDrawable
import com.pelmelin.core.utils.getPassportFrontDrawable

@Keep
internal open class AnimatablePassport @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AnimatableDocument(context, attrs, defStyleAttr) {

    /**
     * The parent init runs first, then the front and back drawables are built from the same
     * UIResources; the back passes true as its second argument.
     */
    override fun init(uiResources: UIResources) {
        super.init(uiResources)
        setInitialFrontImageDrawable(getPassportFrontDrawable(context, uiResources))
        setInitialBackImageDrawable(getPassportBackDrawable(context, uiResources), true)
    }

    /**
     * Runs at construction, before any call to init.
     */
    init {
        initialImageWidthPercentage = 0.4f
    }
}
