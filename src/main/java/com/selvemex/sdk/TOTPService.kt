package com.selvemex.sdk

/**
 * Local TOTP entries (the `totp` table): add, list with the current code, and delete.
 */
interface TOTPService {
    fun createTOTP(totpPayload: TOTPPayload, success: (totp: TOTPDetails) -> Unit, failure: (SelvemexSDKError) -> Unit)

    fun createTOTPs(totpPayloads: List<TOTPPayload>, success: () -> Unit, failure: (SelvemexSDKError) -> Unit)

    fun deleteTOTP(totpDetails: TOTPDetails, success: () -> Unit, failure: (SelvemexSDKError) -> Unit)

    fun fetchTOTPs(completion: (totps: List<TOTP>) -> Unit)
}
