/*
 * Models what the authenticator selection screen shows: available groups, none, or a request to
 * add an account that carries its result callbacks. Equality is by value for the group list and by
 * reference for the callbacks.
 */
package com.selvemex.idk.workflow.authenticate.select

import com.selvemex.idk.internal.SmartCardGroup
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse

sealed class SelectionViewState {
    class AuthenticatorsAvailableState(
        val authenticators: List<SmartCardGroup>
    ) : SelectionViewState() {
        /**
         * Equal when the group lists are equal element by element, regardless of which instances
         * hold them.
         */
        override fun equals(other: Any?) = when {
            this === other    -> true
            other !is AuthenticatorsAvailableState -> false
            authenticators != other.authenticators -> false
            else -> true
        }

        override fun hashCode() = authenticators.hashCode()

        override fun toString() = "OnAuthenticatorsAvailable(authenticators=$authenticators)"
    }

    object NoAuthenticatorsState : SelectionViewState()

    class AddAccountState(
        val successCallback: (SelvemexIDKResponse) -> Unit,
        val failureCallback: (SelvemexIDKError) -> Unit
    ) : SelectionViewState() {
        /**
         * Lambdas compare by identity, so two states are equal only when they carry the very same
         * callback objects, as repeated addAccount calls on one view model do.
         */
        override fun equals(other: Any?)= when {
            this === other -> true
            other !is AddAccountState -> false
            successCallback != other.successCallback -> false
            failureCallback != other.failureCallback -> false
            else -> true
        }

        /**
         * Combines both callback hashes with the usual 31 multiplier, consistent with equals.
         */
        override fun hashCode(): Int {
            var result = successCallback.hashCode()
            result = 31 * result + failureCallback.hashCode()
            return result
        }

        override fun toString(): String {
            return "AddAccount(successCallback=$successCallback, failureCallback=$failureCallback)"
        }

    }
}
