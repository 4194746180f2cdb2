/*
 * Shows a signing smart card: its description becomes the label, and a signature-level title
 * chosen from the card type is the base description that SmartCardItem styles by card state.
 */
package com.selvemex.idk.views.smartcard

import android.content.Context
import android.util.AttributeSet
import com.selvemex.idk.R
import com.selvemex.sdk.SmartCard

internal class SignSmartCardItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SmartCardItem<SmartCard>(context, attrs, defStyleAttr) {

    override fun setSmartCardProperties(smartCard: SmartCard) {
        label = smartCard.description
        // This is a when expression with no else branch, so these seven cases must cover every
        // SmartCard.Type, and a new type needs its own title here before this compiles.
        val cardTitle = when (smartCard.type) {
            SmartCard.Type.PERSONAL_LEVEL_0 -> context.getString(R.string.smartcard_basic_personal_signature)
            SmartCard.Type.PERSONAL_LEVEL_3 -> context.getString(R.string.smartcard_advanced_personal_signature)
            SmartCard.Type.PERSONAL_LEVEL_4 -> context.getString(R.string.smartcard_qualified_personal_signature)
            SmartCard.Type.BUSINESS_LEVEL_3 -> context.getString(R.string.smartcard_advanced_business_signature)
            SmartCard.Type.BUSINESS_LEVEL_4 -> context.getString(R.string.smartcard_qualified_business_signature)
            SmartCard.Type.PROFESSIONAL_LEVEL_3 -> context.getString(R.string.smartcard_advanced_professional_signature)
            SmartCard.Type.PROFESSIONAL_LEVEL_4 -> context.getString(R.string.smartcard_qualified_professional_signature)
        }

        checkSmartCardStatus(smartCard, cardTitle)
    }
}
