/*
 * Mutable holder for three reader tuning values; the APDU switch starts null, the timeout at 0 and
 * the block size at 2000.
 */
package nl.galtatia.nfcjmrtd

import androidx.annotation.Keep
import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
@Keep
class InternalConfiguration {
    var extendedLengthAPDUEnabled: Boolean? = null
    var nfcMinimalIsoDepTimeout = 0
    var extendedLengthMaxBufferBlockSize = 2000
}
