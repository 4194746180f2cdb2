package com.selvemex.idk.internal

/**
 * Function object that calls owner.showDefaultConfirmDialog() each time it is invoked.
 */
internal class RetryPermissionAction(
    private val owner: EnterOtpFragment,
) : () -> Unit {
    override fun invoke() {
        owner.showDefaultConfirmDialog()
    }
}
