/*
 * Shows an authentication smart card: its description becomes the label, and the card type's
 * localized text is the base description that SmartCardItem styles by card state.
 */
package com.selvemex.idk.views.smartcard

import android.content.Context
import android.util.AttributeSet
import com.selvemex.idk.internal.toDescription
import com.selvemex.sdk.SmartCard

internal class AuthenticateSmartCardItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SmartCardItem<SmartCard>(context, attrs, defStyleAttr) {

    override fun setSmartCardProperties(smartCard: SmartCard) {
        label = smartCard.description
        val smartCardDescription = smartCard.type.toDescription(context)
        checkSmartCardStatus(smartCard, smartCardDescription)
    }
}
