/*
 * Maps a smart card to an integer index taken from its type.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SmartCard

internal object CardTypeMapper : (SmartCard) -> Int {
    override operator fun invoke(smartCard: SmartCard) = smartCard.type.toIndex()
}
