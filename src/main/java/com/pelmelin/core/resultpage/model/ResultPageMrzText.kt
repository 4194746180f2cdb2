/*
 * Models an unlabelled value row of a result page, with an optional color and a default-on top
 * margin.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.Keep
import com.pelmelin.core.configuration.UIResources

@Keep
data class ResultPageMrzText(
    val uiResources: UIResources,
    val value: String,
    val textColor: UIResources.ReadIDColor? = null,
    val addTopMargin: Boolean = true
) : ResultPageItem()
