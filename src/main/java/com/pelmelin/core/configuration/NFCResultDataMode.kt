package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * Information about the data read from the document that should be displayed to the user.
 */
@Keep
enum class NFCResultDataMode {
    /**
     * Do not display any data to the user
     */
    NONE,

    /**
     * Display OCR data known from document MRZ AND read from the document NFC
     */
    SIMPLE,

    /**
     * Display all data read from the document NFC
     */
    ALL
}
