package com.selvemex.idk.internal

import com.selvemex.sdk.SmartCard

/**
 * A group of [SmartCard]s.
 *
 * @param title The title of the group.
 * @param smartCards The smart cards in the group.
 */
data class SmartCardGroup(
    val title: String,
    val smartCards: List<SmartCard>,
)
