package com.selvemex.idk.internal

/**
 * OK on the delete-account rate-limit dialog: leaves the delete start screen for the danger zone.
 */
internal class StartDeleteAccountResultDialogOkClickAction(
    private val screen: ScreenHolder,
) : () -> Unit {
    override fun invoke() = screen.sendWorkflowEvent(AccountDeletionAction.NoPayloadAction)
}
