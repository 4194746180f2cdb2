/*
 * Defines the parcelable contract for a purchase's actions, plus stateOf, which maps a remote
 * resource's status and processing flag onto State.
 */
package com.selvemex.sdk

import android.os.Parcelable
import com.selvemex.sdk.network.resources.PurchaseActionRemoteResource

interface PurchaseAction : Parcelable {

    enum class State {
        WAITING_FOR_ACTION,
        PROCESSING,
        COMPLETED,
        REJECTED,
        ERROR
    }

    val purchaseId: String
    val skippable: Boolean
    val skipped: Boolean
    val state: State

    companion object {
        fun stateOf(actionRemoteResource: PurchaseActionRemoteResource) : State {
            // Any status other than the four listed strings falls through to ERROR, the same
            // result as an explicit "error".
            return when (actionRemoteResource.status) {
                "pending" -> {
                    // A pending action counts as PROCESSING only when processing is exactly true.
                    // A false or null value gives WAITING_FOR_ACTION.
                    return if (actionRemoteResource.processing == true) {
                        State.PROCESSING
                    } else {
                        State.WAITING_FOR_ACTION
                    }
                }
                "completed" -> {
                    State.COMPLETED
                }
                "rejected" -> {
                    State.REJECTED
                }
                "error" -> {
                    State.ERROR
                }
                else -> State.ERROR
            }
        }
    }
}
