/*
 * Holds the high-resolution picture bytes with a BioLDSelfie; toString prints the byte contents
 * rather than the array reference.
 */
package com.selvemex.idk.internal

data class BioLDResult(
        val highResPic: ByteArray,
        val selfie: BioLDSelfie
) {
    override fun toString(): String {
        return "BioLDResult(highResPic=${highResPic.contentToString()}, selfie=$selfie)"
    }
}
