/*
 * Pairs a TOTP with two flags; only copyTotp is mutable.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.TOTP

internal data class TotpResult2(
    val totp: TOTP,
    val added: Boolean,
    var copyTotp: Boolean
)
