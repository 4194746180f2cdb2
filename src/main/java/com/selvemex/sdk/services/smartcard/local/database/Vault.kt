/*
 * Holds one card's key material: private key, public modulus and exponent, per-direction auth,
 * sign and enc bytes, uuid bytes and phone random.
 */
package com.selvemex.sdk.services.smartcard.local.database

data class Vault(
    val privateKey: ByteArray,
    val publicKeyModulus: String,
    val publicKeyExponent: String,
    val authHSM2Phone: ByteArray,
    val authPhone2HSM: ByteArray,
    val signHSM2Phone: ByteArray,
    val signPhone2HSM: ByteArray,
    val encHSM2Phone: ByteArray,
    val encPhone2HSM: ByteArray,
    val smartCardUuid: ByteArray,
    val phoneRandom: ByteArray,
)
