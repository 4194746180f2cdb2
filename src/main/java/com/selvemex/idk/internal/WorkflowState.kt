package com.selvemex.idk.internal

import com.selvemex.sdk.SmartCard
import kotlinx.parcelize.Parcelize

/**
 * Represents different workflow states.
 */
sealed interface WorkflowState : ParcelableRecord, StepSolution {

    /**
     * Sealed, so a when over card outcomes must cover every object and unlock state listed here.
     */
    sealed interface CardState : WorkflowState {
        /**
         * Indicates that the operation is in progress.
         */
        @Parcelize
        object Pending : CardState

        /**
         * Indicates that the user has skipped the step.
         */
        @Parcelize
        object Skipped : CardState

        /**
         * Indicates that the step is cancelled.
         */
        @Parcelize
        object Cancelled : CardState

        /**
         * Indicates that the step is closed.
         */
        @Parcelize
        object Closed : CardState

        /**
         * Indicates that the user has dismissed a sheet.
         */
        @Parcelize
        object Dismissed : CardState

        /**
         * Indicates that the user has returned back
         */
        @Parcelize
        object Back : CardState

        /**
         * Every unlock outcome exposes the same smartCard and pin, so callers can read them
         * without knowing which outcome occurred.
         */
        sealed interface CardUnlockState : CardState {

            /**
             * Both may be null; every subtype defaults them to null, so a state can be created
             * without a card or pin.
             */
            val smartCard: SmartCard?
            val pin: String?

            /**
             * Indicates that the smart card is unlocked.
             */
            @Parcelize
            data class Unlocked(
                override val smartCard: SmartCard? = null,
                override val pin: String? = null,
            ) : CardUnlockState

            /**
             * Indicates that the smart card is unlocked
             * but terms must first be approved.
             */
            @Parcelize
            data class UnlockedWithTermsRequired(
                override val smartCard: SmartCard? = null,
                override val pin: String? = null,
            ) : CardUnlockState

            /**
             * Indicates that the smart card can not be unlocked because the account is deactivated.
             */
            @Parcelize
            data class AccountDeactivated(
                override val smartCard: SmartCard? = null,
                override val pin: String? = null
            ) : CardUnlockState
        }
    }

    /**
     * Indicates that the current state is being ignored.
     */
    @Parcelize
    object Ignored : WorkflowState

    /**
     * Indicates that the workflow has completed with an optional [solution].
     */
    @Parcelize
    data class Completed(val solution: ParcelableRecord? = null) : WorkflowState

    /**
     * Indicates that the [hash] should be presented to the user.
     */
    @Parcelize
    data class ShowHash(val hash: String) : WorkflowState
}
