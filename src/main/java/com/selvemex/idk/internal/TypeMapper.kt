package com.selvemex.idk.internal

internal object TypeMapper : (SmartCardGroup) -> SmartCardTypeIndex {
    override fun invoke(input: SmartCardGroup): SmartCardTypeIndex {
        // Only the first card's type counts. first() throws NoSuchElementException for a group
        // with no cards.
        val smartCardType = input.smartCards.first().type
        return SmartCardTypeIndex.toIndex(smartCardType)
    }
}
