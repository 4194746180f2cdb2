/*
 * Groups smart cards under a label and hint, with an icon ligature that defaults to "wallet".
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SmartCard

data class PseudonymSmartCardGroup(
    val label: CharSequence,
    val hint: CharSequence,
    val iconLigature: String = "wallet",
    val smartCards: List<SmartCard>
)
