/*
 * States of a smart card renewal; Renewed carries the renewed card, and RenewalFailed an optional
 * cause that defaults to null.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SmartCard

sealed class RenewalState {

    object IdleState : RenewalState()

    object LoadingState : RenewalState()

    object PendingState : RenewalState()

    data class Renewed(val renewedSmartCard: SmartCard) : RenewalState()

    data class RenewalFailed(val failure: Throwable? = null) : RenewalState()

    object CompletedState : RenewalState()
}
