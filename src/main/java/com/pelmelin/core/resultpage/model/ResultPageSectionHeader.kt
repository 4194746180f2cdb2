/*
 * Models a result page section title, given as a string resource ID, with an optional text color.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.pelmelin.core.configuration.UIResources

@Keep
data class ResultPageSectionHeader(
    val uiResources: UIResources,
    @StringRes val titleResId: Int,
    val textColor: UIResources.ReadIDColor? = null
) : ResultPageItem()
