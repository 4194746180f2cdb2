package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * MRZ check digit validation before Access Control options during NFC reading.
 */
@Keep
enum class MRZValidation {
    /**
     * Do not read or validate MRZ from the document.
     */
    NONE,

    /**
     * Validate only essential MRZ fields for access control before NFC reading, e.g. validate document number, validity date and date of birth but not final check digit.
     */
    ACCESS_CONTROL,

    /**
     * Validate all MRZ fields and final check digit before NFC reading. If required MRZ for NFC chip reading cannot be read without checking all fields, the NFC chip read might fail instead.
     */
    FULL
}
