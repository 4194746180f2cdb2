/*
 * Binds a smart card to an overview row: the card's description becomes the label, and the status
 * check receives the card plus its type rendered as localized text.
 */
package com.selvemex.idk.views.smartcard

import android.content.Context
import android.util.AttributeSet
import com.selvemex.idk.internal.toDescription
import com.selvemex.sdk.SmartCard

internal class OverviewSmartCardItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SmartCardItem<SmartCard>(context, attrs, defStyleAttr) {

    override fun setSmartCardProperties(smartCard: SmartCard) {
        label = smartCard.description
        checkSmartCardStatus(smartCard, smartCard.type.toDescription(context))
    }
}
