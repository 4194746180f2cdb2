package com.selvemex.idk.internal

import com.selvemex.sdk.SmartCard

internal data class PseudonymSmartCardGroup(
    val label: CharSequence,
    val hint: CharSequence,
    val iconLigature: String = "wallet",
    val cards: List<SmartCard>
)
