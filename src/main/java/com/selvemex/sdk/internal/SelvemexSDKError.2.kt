/*
 * Declares a sealed error hierarchy holding a nested record of string and byte-array fields, plus
 * an interface extending TOTPService.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.TOTPService

sealed class SelvemexSDKError {

    /**
     * Generated equals and hashCode compare the payload and extra arrays by reference, not
     * content, so equal bytes may still compare unequal.
     */
    @Suppress("ArrayInDataClass")
    data class RemoteServiceError(
        val id: String,
        val confirmedAt: String,
        val label: String,
        val confirmationCodeSentAt: String,
        val payload: ByteArray,
        val name: String,
        val extra: ByteArray
    )

    interface ServiceUnavailable : TOTPService
}
