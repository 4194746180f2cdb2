/*
 * Extension helpers that sort an Authenticator by its authenticatorType: whether it is biometric,
 * whether it is a smart card, and which SmartCard.Type a card maps to.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.Authenticator
import com.selvemex.sdk.Authenticator.AuthenticatorType.*
import com.selvemex.sdk.SmartCard

/**
 * Each level-3 and level-4 card type maps to its own SmartCard.Type; every other value, including
 * SMART_CARD_PERSONAL_LEVEL0 and non-card types, falls through to PERSONAL_LEVEL_0.
 */
internal fun Authenticator.toSmartCardType() = when (authenticatorType) {
    Authenticator.AuthenticatorType.SMART_CARD_PERSONAL_LEVEL3 -> SmartCard.Type.PERSONAL_LEVEL_3
    Authenticator.AuthenticatorType.SMART_CARD_PERSONAL_LEVEL4 -> SmartCard.Type.PERSONAL_LEVEL_4
    Authenticator.AuthenticatorType.SMART_CARD_PROFESSIONAL_LEVEL3 -> SmartCard.Type.PROFESSIONAL_LEVEL_3
    Authenticator.AuthenticatorType.SMART_CARD_PROFESSIONAL_LEVEL4 -> SmartCard.Type.PROFESSIONAL_LEVEL_4
    Authenticator.AuthenticatorType.SMART_CARD_BUSINESS_LEVEL3 -> SmartCard.Type.BUSINESS_LEVEL_3
    Authenticator.AuthenticatorType.SMART_CARD_BUSINESS_LEVEL4 -> SmartCard.Type.BUSINESS_LEVEL_4
    else -> SmartCard.Type.PERSONAL_LEVEL_0
}

internal fun Authenticator.isBiometric() =
    authenticatorType == BIOMETRIC

/**
 * True for the seven SMART_CARD_* values, level 0 included, which toSmartCardType maps only
 * through its fallback.
 */
internal fun Authenticator.isSmartCard() =
    when (authenticatorType) {
        SMART_CARD_PERSONAL_LEVEL0,
        SMART_CARD_PERSONAL_LEVEL3,
        SMART_CARD_PERSONAL_LEVEL4,
        SMART_CARD_PROFESSIONAL_LEVEL3,
        SMART_CARD_PROFESSIONAL_LEVEL4,
        SMART_CARD_BUSINESS_LEVEL3,
        SMART_CARD_BUSINESS_LEVEL4 -> true
        else -> false
    }
