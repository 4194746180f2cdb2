/*
 * Sits between an unlock workflow and an outer callback. Unlocked results go straight to the
 * callback, a Selected card sends the user to the unlock screen with that same outer callback, and
 * any other solution throws IllegalStateException. Reset reopens the unlock screen for the card
 * given at construction, or resets the outer callback when no card was given.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.sdk.SmartCard

/**
 * Wraps ResultHolder<AuthenticateSolution>: unlocked solutions are passed through,
 * a selected smart card opens the unlock fragment first.
 */
internal class SolutionAuthenticator(
    private val callback: ResultHolder<in AuthenticateSolution>,
    private val authenticator: AuthenticatorUnlockWorkflow,
    private val smartCard: SmartCard?
) : ResultHolder<AuthenticateSolution> {

    override fun set(value: AuthenticateSolution) {
        when (value) {
            is AuthenticateSolution.PinSolution.Unlocked -> {
                callback.set(value)
            }
            is AuthenticateSolution.Selected -> {
                authenticator.goToUnlockScreen(value.smartCard, callback, WorkflowTransition.SlideFromLeftTransition)
            }
            else -> {
                throw IllegalStateException("Invalid AuthenticateSolution")
            }
        }
    }

    override fun reset() {
        if (smartCard != null) {
            authenticator.goToUnlockScreen(smartCard, callback, WorkflowTransition.SlideFromLeftTransition)
        } else {
            callback.reset()
        }
    }

    /**
     * Readiness is delegated entirely to the wrapped callback.
     */
    override fun isReady(): Boolean {
        return callback.isReady()
    }
}
