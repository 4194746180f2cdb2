package com.selvemex.idk.internal

/**
 * Function object that calls owner.retry() each time it is invoked.
 */
internal class RetryPermissionAction(
    private val owner: EnterOtpFragment,
) : () -> Unit {
    override fun invoke() {
        owner.retry()
    }
}
