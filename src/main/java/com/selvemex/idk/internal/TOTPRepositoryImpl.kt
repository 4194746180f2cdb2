/*
 * Wraps the callback-based TOTPService in suspend functions and caches TOTP details in memory
 * until reset clears them.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.TOTP
import com.selvemex.sdk.TOTPDetails
import com.selvemex.sdk.TOTPService
import kotlin.coroutines.suspendCoroutine

internal class TOTPRepositoryImpl(private val totpService: TOTPService) : TotpStore {
    private var cachedDetails: MutableList<TOTPDetails>? = null

    override fun reset() {
        cachedDetails = null
    }

    override suspend fun isTOTPOnDevice(): Boolean =
        fetchTOTPDetails().isNotEmpty()

    /**
     * Never uses the cache and fetches every TOTP; throws NoSuchElementException if none has this
     * id.
     */
    override suspend fun fetchTOTP(id: String): TOTP =
        suspendCoroutine<List<TOTP>> { continuation ->
            totpService.fetchTOTPs(ResumeWithTotpListAction(continuation))
        }.first { it.totpDetails.id == id }

    /**
     * Returns the cache when it is non-empty, otherwise fetches all TOTPs and stores their
     * details. An empty result is cached but fetched again on the next call.
     */
    override suspend fun fetchTOTPDetails(): List<TOTPDetails> =
        cachedDetails?.takeUnless(List<TOTPDetails>::isEmpty) ?: suspendCoroutine<List<TOTP>> { continuation ->
            totpService.fetchTOTPs(ResumeWithTotpListAction(continuation))
        }.mapTo(mutableListOf()) { it.totpDetails }.also { cachedDetails = it }
}
