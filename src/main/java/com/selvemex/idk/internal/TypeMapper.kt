/*
 * Maps a smart card group to the index of its first card's type; an empty group makes first()
 * throw NoSuchElementException.
 */
package com.selvemex.idk.internal

internal object TypeMapper : (SmartCardGroup) -> Int {
    override fun invoke(input: SmartCardGroup): Int {
        val smartCardType = input.smartCards.first().type
        return smartCardType.toIndex()
    }
}
