/*
 * Groups smart cards by user id into SmartCardGroup items, then orders the groups by three
 * mapper-derived keys in turn.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SmartCard

internal class SmartCardGrouper : SmartCardMapper {

    override fun toCardItems(smartCards: List<SmartCard>): List<SmartCardGroup> {
        return smartCards
            .groupBy(SmartCard::userId)
            .map {
                // first() cannot throw here, because groupBy only creates groups that hold at
                // least one card.
                SmartCardGroup(
                    it.value.sortedWith(SmartCardTypeComparator<SmartCard>()).first().description,
                    it.value.sortedWith(compareBy(SmartCardStateMapper, CardTypeMapper)),
                )
            }
            .sortedWith(compareBy(ToUpperCaseMapper.INSTANCE, TypeMapper, UserIdMapper))
    }
}
