/*
 * Maps each SmartCard.Type to its font icon name and to its localized description string. Both
 * when expressions cover every enum constant without an else branch, so adding a type fails
 * compilation until both mappings are updated.
 */
package com.selvemex.idk.internal

import android.content.Context
import com.selvemex.idk.R
import com.selvemex.sdk.SmartCard
import com.selvemex.uicomponents.sdk.icon.FontIcon

/**
 * Example: BUSINESS_LEVEL_3 yields FontIcon("business-seal-level3"); business types use seal
 * names, while the other types use smartcard names.
 */
internal fun SmartCard.Type.toIcon() = FontIcon(
    when (this) {
        SmartCard.Type.PERSONAL_LEVEL_0 -> "personal-smartcard-level0"
        SmartCard.Type.PERSONAL_LEVEL_3 -> "personal-smartcard-level3"
        SmartCard.Type.PERSONAL_LEVEL_4 -> "personal-smartcard-level4"
        SmartCard.Type.BUSINESS_LEVEL_3 -> "business-seal-level3"
        SmartCard.Type.BUSINESS_LEVEL_4 -> "business-seal-level4"
        SmartCard.Type.PROFESSIONAL_LEVEL_3 -> "professional-smartcard-level3"
        SmartCard.Type.PROFESSIONAL_LEVEL_4 -> "professional-smartcard-level4"
    }
)

/**
 * Strings come from the given context's resources, so that context's locale decides the language
 * of the description.
 */
internal fun SmartCard.Type.toDescription(context: Context): String {
    return when (this) {
        SmartCard.Type.PERSONAL_LEVEL_0 -> context.getString(R.string.smartcard_personal_level0_description)
        SmartCard.Type.PERSONAL_LEVEL_3 -> context.getString(R.string.smartcard_personal_level3_description)
        SmartCard.Type.PERSONAL_LEVEL_4 -> context.getString(R.string.smartcard_personal_level4_description)
        SmartCard.Type.BUSINESS_LEVEL_3 -> context.getString(R.string.smartcard_business_level3_description)
        SmartCard.Type.BUSINESS_LEVEL_4 -> context.getString(R.string.smartcard_business_level4_description)
        SmartCard.Type.PROFESSIONAL_LEVEL_3 -> context.getString(R.string.smartcard_professional_level3_description)
        SmartCard.Type.PROFESSIONAL_LEVEL_4 -> context.getString(R.string.smartcard_professional_level4_description)
    }
}
