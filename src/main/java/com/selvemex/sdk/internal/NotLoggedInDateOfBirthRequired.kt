package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard

/**
 * This class is private and should only be seen / called within the SDK code.
 */
internal class NotLoggedInDateOfBirthRequired(
    private val completion: (List<SmartCard>) -> Unit,
    private val internalUserId: String
) : (Any?) -> Unit {

    override fun invoke(smartCards: Any?) {
        // A non-list input throws here; a wrong element type only fails inside filter.
        val cards = (smartCards as List<SmartCard>).filter {
            it.internalUserId == internalUserId
        }
        completion(cards)
    }
}
