package com.selvemex.sdk

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What an otpauth:// link carries for a new TOTP entry, the Base32 secret included.
 */
@Parcelize
data class TOTPPayload(
    val issuerPrefix: String,
    val issuer: String,
    val accountName: String,
    val secret: String,
) : Parcelable
