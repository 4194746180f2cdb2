/*
 * Plain TOTP record that keeps the secret as text. from copies the payload's four fields unchanged
 * and adds the caller-supplied id.
 */
package com.selvemex.sdk.services.totp

import com.selvemex.sdk.TOTPPayload

data class TOTPInternal(
    val id: String,
    val issuerPrefix: String,
    val issuer: String,
    val accountName: String,
    val secret: String
) {
    companion object {
        fun from(payload: TOTPPayload, id: String): TOTPInternal =
            TOTPInternal(
                id = id,
                issuerPrefix = payload.issuerPrefix,
                issuer = payload.issuer,
                accountName = payload.accountName,
                secret = payload.secret
            )
    }
}
