/*
 * Turns a back press into a BackEvent sent through the fragment's sendWorkflowEvent, with both
 * values read from the fragment's arguments.
 */
package com.selvemex.idk.workflow.smartcard.smartcardcreation.pin

import com.selvemex.idk.internal.getRequiredString

internal class BackEventAction(
    private val viewModel: PinFragment
) : () -> Unit {

    override fun invoke() {
        viewModel.sendWorkflowEvent(
            PinWorkflowEvent.BackEvent(
                viewModel.requireArguments().getRequiredString("\ud83d\ude80"),
                viewModel.requireArguments().getString("\u2b50") != null,
            )
        )
    }
}
