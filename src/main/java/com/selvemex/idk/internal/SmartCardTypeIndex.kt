/*
 * Maps each smart card type to a fixed index from 0 to 6; for example, BUSINESS_LEVEL_4 gives 5,
 * and the when expression covers every listed type.
 */
@file:JvmName("SmartCardTypeIndex")

package com.selvemex.idk.internal

import com.selvemex.sdk.SmartCard

internal fun SmartCard.Type.toIndex() = when (this) {
    SmartCard.Type.PERSONAL_LEVEL_4 -> 0
    SmartCard.Type.PROFESSIONAL_LEVEL_4 -> 1
    SmartCard.Type.PERSONAL_LEVEL_3 -> 2
    SmartCard.Type.PROFESSIONAL_LEVEL_3 -> 3
    SmartCard.Type.PERSONAL_LEVEL_0 -> 4
    SmartCard.Type.BUSINESS_LEVEL_4 -> 5
    SmartCard.Type.BUSINESS_LEVEL_3 -> 6
}
