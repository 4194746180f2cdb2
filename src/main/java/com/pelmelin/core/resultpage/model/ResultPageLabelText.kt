/*
 * Describes a label and value row, where the label comes from a string resource with an optional
 * argument.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.pelmelin.core.configuration.UIResources

/**
 * Each value can be text or a resource id, left null or 0 when unused; a top divider shows unless
 * addTopDivider is false.
 */
@Keep
data class ResultPageLabelText(
        val uiResources: UIResources,
        @StringRes val labelResId: Int,
        val value: String? = null,
        val valueResId: Int = 0,
        val valueColor: UIResources.ReadIDColor? = null,
        val value2: String? = null,
        val value2ResId: Int = 0,
        val labelArgument: Any? = null,
        val addTopDivider: Boolean = true
) : ResultPageItem()
