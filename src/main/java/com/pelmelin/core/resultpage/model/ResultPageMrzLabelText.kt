/*
 * Describes one labelled value row of a result page as an immutable ResultPageItem; the second
 * label, bitmap and color are optional, and a top divider defaults on.
 */
package com.pelmelin.core.resultpage.model

import android.graphics.Bitmap
import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.pelmelin.core.configuration.UIResources

@Keep
data class ResultPageMrzLabelText(
    val uiResources: UIResources,
    @StringRes val labelResId: Int,
    val value: String,
    @StringRes val label2ResId: Int = 0,
    val bitmap: Bitmap? = null,
    val textColor: UIResources.ReadIDColor? = null,
    val addTopDivider: Boolean = true
) : ResultPageItem()
