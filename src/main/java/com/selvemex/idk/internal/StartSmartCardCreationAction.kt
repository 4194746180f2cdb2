/*
 * Reads the owner's view model and payload at call time, then asks the view model to start a new
 * smart card with that payload.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.smartcard.intro.SmartCardIntroFragment

internal class StartSmartCardCreationAction(private val owner: SmartCardIntroFragment) : () -> Unit {
    override fun invoke() {
        val viewModel = owner.viewModel
        val payload = owner.getPayload()
        viewModel.onStartNewSmartCard(payload)
    }
}
