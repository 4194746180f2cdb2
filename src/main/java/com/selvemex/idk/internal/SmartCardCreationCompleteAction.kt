/*
 * Callback that resets the smart card creation screen when it is invoked.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.smartcard.smartcardcreation.creation.SmartCardCreationFragment

internal class SmartCardCreationCompleteAction(private val creationAction: SmartCardCreationFragment) : () -> Unit {
    override fun invoke() {
        creationAction.resetScreen()
    }
}
