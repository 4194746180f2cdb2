/*
 * Holds the vault's plain contents: a private key, a public key given as modulus and exponent
 * strings, six byte arrays named for each direction between HSM and phone, a smart card UUID and a
 * phone random value. It overrides equals, hashCode and toString so that two instances with equal
 * contents compare equal. Plain ByteArray fields would not do this, because arrays compare by
 * identity.
 */
package com.selvemex.sdk.internal

class Vault(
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
) {
    /**
     * Checks the fields in declaration order and returns false at the first mismatch, so all
     * eleven fields must match for the result to be true.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Vault) return false

        // Arrays are compared by content here, matching hashCode.
        if (!privateKey.contentEquals(other.privateKey)) return false
        // The two String fields compare by value, like the byte array fields around them.
        if (publicKeyModulus != other.publicKeyModulus) return false
        if (publicKeyExponent != other.publicKeyExponent) return false
        if (!authHSM2Phone.contentEquals(other.authHSM2Phone)) return false
        if (!authPhone2HSM.contentEquals(other.authPhone2HSM)) return false
        if (!signHSM2Phone.contentEquals(other.signHSM2Phone)) return false
        if (!signPhone2HSM.contentEquals(other.signPhone2HSM)) return false
        if (!encHSM2Phone.contentEquals(other.encHSM2Phone)) return false
        if (!encPhone2HSM.contentEquals(other.encPhone2HSM)) return false
        if (!smartCardUuid.contentEquals(other.smartCardUuid)) return false
        if (!phoneRandom.contentEquals(other.phoneRandom)) return false

        return true
    }

    /**
     * Folds in the same eleven fields, in the same order as equals, as result = 31 * result +
     * fieldHash. For example, hashes 1 and 2 for privateKey and publicKeyModulus give 33 after the
     * second step, and Int overflow wraps around.
     */
    override fun hashCode(): Int {
        var result = privateKey.contentHashCode()
        result = 31 * result + publicKeyModulus.hashCode()
        result = 31 * result + publicKeyExponent.hashCode()
        result = 31 * result + authHSM2Phone.contentHashCode()
        result = 31 * result + authPhone2HSM.contentHashCode()
        result = 31 * result + signHSM2Phone.contentHashCode()
        result = 31 * result + signPhone2HSM.contentHashCode()
        result = 31 * result + encHSM2Phone.contentHashCode()
        result = 31 * result + encPhone2HSM.contentHashCode()
        result = 31 * result + smartCardUuid.contentHashCode()
        result = 31 * result + phoneRandom.contentHashCode()
        return result
    }

    /**
     * Shows each byte array as a bracketed list of signed byte values through contentToString, not
     * as an array identity string.
     */
    override fun toString(): String = "Vault(" +
        "privateKey=${privateKey.contentToString()}, " +
        "publicKeyModulus=$publicKeyModulus, " +
        "publicKeyExponent=$publicKeyExponent, " +
        "authHSM2Phone=${authHSM2Phone.contentToString()}, " +
        "authPhone2HSM=${authPhone2HSM.contentToString()}, " +
        "signHSM2Phone=${signHSM2Phone.contentToString()}, " +
        "signPhone2HSM=${signPhone2HSM.contentToString()}, " +
        "encHSM2Phone=${encHSM2Phone.contentToString()}, " +
        "encPhone2HSM=${encPhone2HSM.contentToString()}, " +
        "smartCardUuid=${smartCardUuid.contentToString()}, " +
        "phoneRandom=${phoneRandom.contentToString()}" +
        ")"
}
