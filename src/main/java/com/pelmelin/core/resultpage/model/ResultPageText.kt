/*
 * Models a result page row whose text is given by resource ID.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.Keep
import com.pelmelin.core.configuration.UIResources

@Keep
data class ResultPageText(
    val uiResources: UIResources,
    val valueResId: Int
) : ResultPageItem()
