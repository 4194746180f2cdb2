/*
 * Runs in the last step once the authorize verification succeeds. It does not inspect the body and
 * passes success the vault generated in ResetCallback. This class takes no separate failure
 * function, so its errors reach only onError.
 */
package com.selvemex.sdk.services.smartcard.remote

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.services.smartcard.local.database.Vault
import com.selvemex.sdk.services.smartcard.remote.resources.AuthorizeVerification
import com.selvemex.sdk.utils.ErrorParsingCallback

internal class VerifyAuthorizedCallback(
    private val success: (Vault) -> Unit,
    private val vault: Vault,
    onError: (SelvemexSDKError) -> Unit
) : ErrorParsingCallback<AuthorizeVerification>(onError) {

    override fun onSuccessfulResponse(body: AuthorizeVerification?) {
        success(vault)
    }
}
