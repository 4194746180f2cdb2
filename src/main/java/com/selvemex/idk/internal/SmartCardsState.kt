/*
 * Holds the smart cards to list and whether a title is shown.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SmartCard

internal data class SmartCardsState(val smartCards: List<SmartCard>, val showTitle: Boolean)
