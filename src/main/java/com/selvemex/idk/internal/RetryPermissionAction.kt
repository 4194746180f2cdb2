package com.selvemex.idk.internal

/**
 * The close button: asks to confirm before the step is dismissed.
 */
internal class RetryPermissionAction(
    private val owner: EnterOtpFragment,
) : () -> Unit {
    override fun invoke() {
        owner.showDefaultConfirmDialog()
    }
}
