package com.selvemex.sdk

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The visible part of a stored TOTP entry: its local id, issuer and account, never the secret.
 */
@Parcelize
data class TOTPDetails(
    val id: String,
    val issuerPrefix: String,
    val issuer: String,
    val accountName: String,
) : Parcelable
