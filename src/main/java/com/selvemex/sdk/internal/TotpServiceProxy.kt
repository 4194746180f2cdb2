/*
 * Implements TOTPService by passing each operation's arguments and callbacks straight to the
 * delegate without adding any logic. Results and errors reach the caller exactly as the delegate
 * reports them, on whatever thread the delegate invokes the callbacks.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.TOTP
import com.selvemex.sdk.TOTPDetails
import com.selvemex.sdk.TOTPPayload

/**
 * Forwards every TOTP operation unchanged to [delegate].
 */
internal class TotpServiceProxy(
    private val delegate: TOTPService
) : TOTPService {
    override fun createTOTP(
        payload: TOTPPayload,
        onSuccess: (TOTPDetails) -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        delegate.createTOTP(payload, onSuccess, onError)
    }

    /**
     * The success callback takes no argument, so this path gives callers no per-payload details.
     */
    override fun createTOTPs(
        payloads: List<TOTPPayload>,
        onSuccess: () -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        delegate.createTOTPs(payloads, onSuccess, onError)
    }

    override fun deleteTOTP(
        details: TOTPDetails,
        onSuccess: () -> Unit,
        onError: (SelvemexSDKError) -> Unit
    ) {
        delegate.deleteTOTP(details, onSuccess, onError)
    }

    /**
     * This operation offers no error callback, so the caller only ever receives a list.
     */
    override fun fetchTOTPs(onResult: (List<TOTP>) -> Unit) {
        delegate.fetchTOTPs(onResult)
    }
}
