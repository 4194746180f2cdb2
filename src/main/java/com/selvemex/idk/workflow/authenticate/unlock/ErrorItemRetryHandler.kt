/*
 * On any ErrorItem, shows the fragment's cool-down dialog, with RetryClickRef2 restarting the
 * smart-card login.
 */
package com.selvemex.idk.workflow.authenticate.unlock

import com.selvemex.sdk.ErrorItem

internal class ErrorItemRetryHandler(private val fragment: AuthenticatorUnlockFragment) : (ErrorItem) -> Unit {
    override fun invoke(errorItem: ErrorItem) {
        fragment.showCoolDownDialog(RetryClickRef2(fragment))
    }
}
