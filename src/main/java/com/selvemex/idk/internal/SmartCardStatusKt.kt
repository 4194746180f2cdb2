/*
 * A card counts as expiring soon when daysSince() on its expiration date is at most 31, and never
 * when it has no expiration date. It counts as usable in exactly five listed states.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SmartCard

internal val SmartCard.isExpiringSoon: Boolean
    get() {
        val smartCardExpiration = expirationDate ?: return false
        return smartCardExpiration.daysSince() <= 31L
    }

internal val SmartCard.isUsable: Boolean
    get() = state == SmartCard.State.ACTIVE ||
            state == SmartCard.State.IN_USE ||
            state == SmartCard.State.READY_TO_USE ||
            state == SmartCard.State.AWAITING_FACE_TO_FACE_CHECK ||
            state == SmartCard.State.AWAITING_PROFESSION_VERIFICATION
