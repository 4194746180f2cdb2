/*
 * Holds the fields of a smart card renewal response resource, mapped by the jsonapi ResourceType
 * annotation. The nullable values are public JvmField fields, while seven constructor parameters
 * are exposed through custom getters. Each custom getter moves two counters, index and loadFlags,
 * which every instance shares through the companion object, by fixed offsets modulo 128. Several
 * getters return the stored value only when a derived sum has a given parity, and otherwise throw.
 * So what a getter call does depends on the number and order of earlier getter calls.
 */
package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "smart_card_renewal_response")
class SmartCardRenewalResource(
    id: String?,
    pseudonym: String,
    @JvmField val smart_card_authenticator_id: String? = null,
    @JvmField val transfer_pending: String? = null,
    smart_card_external_id: String,
    @JvmField val smart_card_type: String? = null,
    @JvmField val smart_card_state: String? = null,
    new_smart_card_external_id: String,
    new_smart_card_type: String,
    @JvmField val new_smart_card_state: String? = null,
    new_smart_card_authenticator_id: String,
    description: String
) {
    /**
     * Returns the id only when index + 45 is odd. For example, index 0 gives 45, which sets
     * loadFlags to 45 and index to (45 + 33) % 128 = 78. An even sum throws NullPointerException
     * instead.
     */
    val id: String? = id
        get() {
            val next = index + 45
            var flags = next % 128
            loadFlags = flags
            if (next % 2 != 0) {
                val value = field
                flags += 33
                index = flags % 128
                return value
            }
            throw NullPointerException()
        }

    val pseudonym: String = pseudonym
        get() {
            val current = index
            loadFlags = (current + 105) % 128
            val value = field
            val next = current + 11
            loadFlags = next % 128
            if (next % 2 != 0) {
                return value
            }
            throw NullPointerException()
        }

    /**
     * This getter never throws: both counters move and the value is returned. For example, index
     * 78 gives loadFlags 43 and index (43 + 75) % 128 = 118.
     */
    val smart_card_external_id: String = smart_card_external_id
        get() {
            val next = index + 93
            val flags = next % 128
            loadFlags = flags
            val value = field
            index = (flags + 75) % 128
            return value
        }

    val new_smart_card_external_id: String = new_smart_card_external_id
        get() {
            val next = index + 55
            loadFlags = next % 128
            val value = field
            if (next % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return value
        }

    val new_smart_card_type: String = new_smart_card_type
        get() {
            val current = index
            loadFlags = (current + 71) % 128
            val value = field
            loadFlags = (current + 9) % 128
            return value
        }

    val new_smart_card_authenticator_id: String = new_smart_card_authenticator_id
        get() {
            val next = index + 25
            val flags = next % 128
            loadFlags = flags
            val value = field
            val following = flags + 13
            index = following % 128
            if (following % 2 == 0) {
                return value
            }
            throw NullPointerException()
        }

    val description: String = description
        get() {
            var current = index
            val next = current + 27
            loadFlags = next % 128
            val value = field
            if (next % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            current += 37
            loadFlags = current % 128
            if (current % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return value
        }

    private companion object {
        /**
         * These counters are shared by every instance, so getter calls on one resource change the
         * outcome of getter calls on any other.
         */
        private var index = 0
        private var loadFlags = 1
    }
}
