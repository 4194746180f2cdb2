/*
 * Holds an encrypted vault record: an id, a key store alias and two byte arrays. It overrides
 * equals, hashCode and toString over all four fields so that instances with equal contents act as
 * equal values.
 */
package com.selvemex.sdk.internal

class EncryptedVault(
    val id: String,
    val keyStoreAlias: String,
    val encryptedKeyStoreExtra: ByteArray,
    val content: ByteArray,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EncryptedVault) return false

        if (id != other.id) return false
        if (keyStoreAlias != other.keyStoreAlias) return false
        // Arrays are compared by content here, matching hashCode.
        if (!encryptedKeyStoreExtra.contentEquals(other.encryptedKeyStoreExtra)) return false
        if (!content.contentEquals(other.content)) return false

        return true
    }

    /**
     * Combines the fields with the usual 31 multiplier; for example, hashes 5 and 7 for id and
     * keyStoreAlias give 31 * 5 + 7 = 162 before the two arrays are folded in.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + keyStoreAlias.hashCode()
        result = 31 * result + encryptedKeyStoreExtra.contentHashCode()
        result = 31 * result + content.contentHashCode()
        return result
    }

    override fun toString(): String = "EncryptedVault(" +
        "id=$id, " +
        "keyStoreAlias=$keyStoreAlias, " +
        "encryptedKeyStoreExtra=${encryptedKeyStoreExtra.contentToString()}, " +
        "content=${content.contentToString()}" +
        ")"
}
