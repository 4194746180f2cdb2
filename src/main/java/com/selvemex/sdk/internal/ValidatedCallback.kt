/*
 * ValidatedCallback receives the validator's success message and records it as the flow's
 * validation result. It then saves the flow's current state to its state store and replaces the
 * flow's authenticators with a single one named from the card type. It finishes by calling onDone.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.network.resources.AuthenticatorRemoteResource

internal class ValidatedCallback(
    private val version: LoginFlow,
    private val card: SmartCard,
    private val onDone: () -> Unit
) : (String) -> Unit {
    override operator fun invoke(message: String) {
        LoginFlow.setValidationResult(version, message)
        LoginFlow
            .stateStore(version)
            .save(LoginFlow.currentState(version))

        // The mapped card type becomes the name of the only AuthenticatorRemoteResource set on the
        // flow.
        val profile = LoginFlow.mapCardType(card.type)
        LoginFlow.setAuthenticators(version, listOf(AuthenticatorRemoteResource(name = profile)))
        onDone()
    }
}
