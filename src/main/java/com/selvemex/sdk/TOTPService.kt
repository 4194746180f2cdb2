package com.selvemex.sdk

/**
 * TOTPs kept on the device: created from otpauth:// payloads, listed with their current code, deleted.
 */
interface TOTPService {
    fun createTOTP(totpPayload: TOTPPayload, success: (totp: TOTPDetails) -> Unit, failure: (SelvemexError) -> Unit)

    fun createTOTPs(totpPayloads: List<TOTPPayload>, success: () -> Unit, failure: (SelvemexError) -> Unit)

    fun deleteTOTP(totpDetails: TOTPDetails, success: () -> Unit, failure: (SelvemexError) -> Unit)

    fun fetchTOTPs(completion: (totps: List<TOTP>) -> Unit)
}
