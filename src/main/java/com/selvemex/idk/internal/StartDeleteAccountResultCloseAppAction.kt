package com.selvemex.idk.internal

/**
 * Cancel on the delete-account error dialog: leaves the delete start screen for the danger zone.
 */
internal class StartDeleteAccountResultCloseAppAction(
    private val screen: ScreenHolder,
) : () -> Unit {
    override fun invoke() = screen.sendWorkflowEvent(AccountDeletionAction.NoPayloadAction)
}
