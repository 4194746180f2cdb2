package com.pelmelin.mrz.results

import androidx.annotation.Keep

/**
 * Both fields are non-null, so a value always comes with its validation mode.
 */
@Keep
class QRCodeResult internal constructor(

    /**
     * The value of the QR code.
     */
    val value: String,

    val validation: QRCodeValidation2
) {
    enum class QRCodeValidation2 {
        NO_VALIDATION,
        DUTCH_BSN
    }
}
