package com.selvemex.idk.internal

import com.selvemex.sdk.SmartCard

/**
 * A card that carries its own description is listed under that description; any other card is
 * listed under the description of its type.
 */
internal fun SmartCard.hasFixedTitle(): Boolean = description.isNotBlank()
