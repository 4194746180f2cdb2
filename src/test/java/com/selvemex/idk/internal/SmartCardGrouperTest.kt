package com.selvemex.idk.internal

import com.selvemex.sdk.SmartCard
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The embedded smart card list shows one group per user: titled by the description of the user's
 * highest-level card, its cards usable first, groups in title order.
 */
class SmartCardGrouperTest {

    private fun card(id: String, user: String, description: String, type: SmartCard.Type, state: SmartCard.State) =
        SmartCard(
            id = id,
            description = description,
            type = type,
            state = state,
            pseudonym = "pseudonym-$user",
            internalUserId = user,
        )

    @Test
    fun oneGroupPerUserTitledByItsHighestLevelCard() {
        val blocked = card("1", "anna", "Anna basic", SmartCard.Type.PERSONAL_LEVEL_0, SmartCard.State.BLOCKED)
        val active = card("2", "anna", "Anna verified", SmartCard.Type.PERSONAL_LEVEL_4, SmartCard.State.ACTIVE)
        val bert = card("3", "bert", "Bert work", SmartCard.Type.PROFESSIONAL_LEVEL_3, SmartCard.State.ACTIVE)

        val groups = SmartCardGrouper().toCardItems(listOf(blocked, bert, active))

        assertEquals(listOf("Anna verified", "Bert work"), groups.map { it.title })
        assertEquals(listOf(active, blocked), groups[0].smartCards)
        assertEquals(listOf(bert), groups[1].smartCards)
    }
}
