/*
 * Stores, bulk-imports, deletes and lists TOTP entries through a TOTPStorage, and reports each
 * outcome through callbacks before the method returns. New entries get a random UUID and become
 * TOTPInternal records. Listing decodes each Base32 secret, HMACs the 30-second time counter and
 * truncates the digest to a six-digit code.
 */
package com.selvemex.sdk.services.totp

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.TOTP
import com.selvemex.sdk.TOTPDetails
import com.selvemex.sdk.TOTPPayload
import com.selvemex.sdk.services.totp.local.TOTPStorage
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

internal class InternalTOTPServiceImpl(private val totpStorageService: TOTPStorage) : InternalTOTPService {

    private companion object {
        const val TOTP_INTERVAL: Int = 30
        const val DEFAULT_LENGTH: Int = 6
        const val DEFAULT_ALGORITHM: String = "HmacSHA1"
        private val DIGITS_POWER = intArrayOf(1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000)
    }

    // returns null when the HMAC cannot be computed
    private fun hmacSha1(key: ByteArray, data: ByteArray): ByteArray? =
        try {
            Mac.getInstance(DEFAULT_ALGORITHM).apply {
                init(SecretKeySpec(key, "RAW"))
            }.doFinal(data)
        } catch (_: GeneralSecurityException) {
            null
        }

    /**
     * The duplicate check runs before saving. A match returns DuplicateEntryError with the id
     * already in storage, and the newly generated id is discarded.
     */
    override fun createTOTP(totpPayload: TOTPPayload, success: (TOTPDetails) -> Unit, failure: (SelvemexSDKError) -> Unit) {
        val id = UUID.randomUUID().toString()
        val totpInternal = TOTPInternal.from(totpPayload, id)

        val duplicatedId = totpStorageService.totpId(totpInternal)
        if (duplicatedId != null) {
            return failure(SelvemexSDKError.DuplicateEntryError(duplicatedId))
        }

        if (totpStorageService.saveTOTP(totpInternal)) {
            success.invoke(
                TOTPDetails(
                    id,
                    totpInternal.issuerPrefix,
                    totpInternal.issuer,
                    totpInternal.accountName
                )
            )
        } else {
            failure(SelvemexSDKError.UnknownError("Failed to save totp"))
        }
    }

    /**
     * Payloads already stored are skipped without error. The first failed save calls failure and
     * stops the loop, leaving entries saved earlier in this call in storage. success runs only
     * once every payload was skipped or saved, and runs immediately for an empty list.
     */
    override fun createTOTPs(totpPayloads: List<TOTPPayload>, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        totpPayloads.forEach { payload ->
            val id = UUID.randomUUID().toString()
            val totpInternal = TOTPInternal.from(payload, id)
            // already stored entries are skipped
            when {
                totpStorageService.totpId(totpInternal) != null -> return@forEach
                totpStorageService.saveTOTP(totpInternal) -> return@forEach
                else -> return failure(SelvemexSDKError.UnknownError("Failed to save TOTP"))
            }
        }
        success.invoke()
    }

    /**
     * Only totpDetails.id is used to select the entry.
     */
    override fun deleteTOTP(totpDetails: TOTPDetails, success: () -> Unit, failure: (SelvemexSDKError) -> Unit) {
        if (totpStorageService.deleteTOTP(totpDetails.id)) {
            success.invoke()
        } else {
            failure(SelvemexSDKError.UnknownError("Failed to delete TOTP"))
        }
    }

    override fun fetchTOTPs(completion: (List<TOTP>) -> Unit) {
        val result = totpStorageService.fetchAllTOTPs().map { item ->
            val key = item.value.secret.let { Base32.decode(it) }
            // Whole seconds are divided by the 30-second interval: at 1,000,000,059 s the counter
            // is 33,333,335, and it stays the same until 1,000,000,080 s.
            val time = (System.currentTimeMillis() / 1000L) / TOTP_INTERVAL
            // The counter is written as 8 big-endian bytes, ByteBuffer's default order, to form
            // the HMAC message.
            val timeBytes = ByteBuffer.allocate(java.lang.Long.BYTES)
                .putLong(time)
                .array()
            val hs = hmacSha1(key, timeBytes)
            // dynamic truncation: the last 4 bits select the offset of the 4 bytes forming the code
            val offset = (hs?.last()?.toInt()?.and(0xf) ?: 0)
            // A SHA-1 digest has 20 bytes and the offset is at most 15, so offset + 3 stays in
            // range. Masking the first byte with 0x7f keeps the int non-negative. A last byte of
            // 0x5A gives offset 10, so bytes 10 to 13 are used.
            val tmp: Int = if (hs != null) {
                ((hs[offset].toInt() and 0x7f) shl 24) or
                        ((hs[offset + 1].toInt() and 0xff) shl 16) or
                        ((hs[offset + 2].toInt() and 0xff) shl 8) or
                        (hs[offset + 3].toInt() and 0xff)
            } else {
                0x00000000
            }
            // Keeps the last six decimal digits: 1234567890 becomes 567890.
            val otp = tmp % DIGITS_POWER[DEFAULT_LENGTH]
            // Restores leading zeros, so 42 becomes 000042.
            val totp = otp.toString().padStart(DEFAULT_LENGTH, '0')
            val totpDetails = TOTPDetails(item.key, item.value.issuerPrefix, item.value.issuer, item.value.accountName)
            TOTP(totp, totpDetails)
        }

        completion.invoke(result)
    }

}
