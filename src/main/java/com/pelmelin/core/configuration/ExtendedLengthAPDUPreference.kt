package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * Preference for the use of extended length APDU commands
 */
@Keep
enum class ExtendedLengthAPDUPreference {
    /**
     * Extended APDUs are used when available.
     */
    AUTO,

    /**
     * Extended APDUs are never used.
     */
    DISABLED
}
