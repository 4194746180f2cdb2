package com.selvemex.idk.internal

import com.selvemex.sdk.TOTP
import com.selvemex.sdk.TOTPDetails

/**
 * The TOTPs on this device for the login's TOTP step, with their details kept until reset.
 */
internal interface TotpStore {
    fun reset()

    suspend fun isTOTPOnDevice(): Boolean

    suspend fun fetchTOTP(id: String): TOTP

    suspend fun fetchTOTPDetails(): List<TOTPDetails>
}
