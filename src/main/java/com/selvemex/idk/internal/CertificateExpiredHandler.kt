/*
 * Error handler that accepts only CertificateExpired errors and, as a side effect of canHandle,
 * shows the unlock fragment's expired-certificates dialog.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.workflow.authenticate.unlock.AuthenticatorUnlockFragment
import com.selvemex.sdk.SelvemexSDKError

internal class CertificateExpiredHandler (
    private val unlockFragment: AuthenticatorUnlockFragment
)
:   ErrorHandler {

    override fun canHandle(error: SelvemexSDKError): Boolean =
        (error is SelvemexSDKError.CertificateExpired).apply {
            if (this) unlockFragment.showCertificatesExpiredDialog()
        }
}
