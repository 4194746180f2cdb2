/*
 * Builds the user-facing description of what a smart card will be used for. It picks a localized
 * string resource from two inputs: the usage context (signing or authentication) and the card's
 * type. The nested whens form a fixed table with one resource per context and type pair, read
 * through the supplied Android Context.
 */
package com.selvemex.idk.internal

import android.content.Context
import com.selvemex.idk.R
import com.selvemex.idk.views.smartcard.SmartCardContext
import com.selvemex.sdk.SmartCard

internal object SmartCardContextStrings {

    enum class Severity { NORMAL, WARNING, ERROR }

    @JvmStatic
    fun getContextDescription(
        card: SmartCard,
        context: SmartCardContext,
        ctx: Context,
    ): String =
        when (context) {
            SmartCardContext.SIGN -> {
                // Both whens are expressions with no else branch, so this compiles only while
                // every type is covered. Adding a card type or a context value means adding a
                // branch here for each context.
                when (card.type) {
                    SmartCard.Type.PERSONAL_LEVEL_0 -> ctx.getString(R.string.smartcard_wallet_personal_level0_sign_description)
                    SmartCard.Type.PERSONAL_LEVEL_3 -> ctx.getString(R.string.smartcard_wallet_personal_level3_sign_description)
                    SmartCard.Type.PERSONAL_LEVEL_4 -> ctx.getString(R.string.smartcard_wallet_personal_level4_sign_description)
                    SmartCard.Type.BUSINESS_LEVEL_3 -> ctx.getString(R.string.smartcard_wallet_business_level3_sign_description)
                    SmartCard.Type.BUSINESS_LEVEL_4 -> ctx.getString(R.string.smartcard_wallet_business_level4_sign_description)
                    SmartCard.Type.PROFESSIONAL_LEVEL_3 -> ctx.getString(R.string.smartcard_wallet_professional_level3_sign_description)
                    SmartCard.Type.PROFESSIONAL_LEVEL_4 -> ctx.getString(R.string.smartcard_wallet_professional_level4_sign_description)
                }
            }
            // The authentication table mirrors the signing table entry for entry. Only the
            // resource suffix changes, from sign_description to authentication_description.
            SmartCardContext.AUTHENTICATE -> {
                when (card.type) {
                    SmartCard.Type.PERSONAL_LEVEL_0 -> ctx.getString(R.string.smartcard_wallet_personal_level0_authentication_description)
                    SmartCard.Type.PERSONAL_LEVEL_3 -> ctx.getString(R.string.smartcard_wallet_personal_level3_authentication_description)
                    SmartCard.Type.PERSONAL_LEVEL_4 -> ctx.getString(R.string.smartcard_wallet_personal_level4_authentication_description)
                    SmartCard.Type.BUSINESS_LEVEL_3 -> ctx.getString(R.string.smartcard_wallet_business_level3_authentication_description)
                    SmartCard.Type.BUSINESS_LEVEL_4 -> ctx.getString(R.string.smartcard_wallet_business_level4_authentication_description)
                    SmartCard.Type.PROFESSIONAL_LEVEL_3 -> ctx.getString(R.string.smartcard_wallet_professional_level3_authentication_description)
                    SmartCard.Type.PROFESSIONAL_LEVEL_4 -> ctx.getString(R.string.smartcard_wallet_professional_level4_authentication_description)
                }
            }
        }
}
