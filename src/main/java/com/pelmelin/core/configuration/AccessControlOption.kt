package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * Options for handling eDocument's access control mechanisms while communicating with the eDocument over NFC.
 */
@Keep
enum class AccessControlOption {

    /**
     * Automatically negotiates with the document which Access Control mechanisms to use.
     */
    AUTO,

    /**
     * BAC mechanism preferred in case if the document supports both of them.
     */
    BAC_PREFERRED,

    /**
     * PACE mechanism preferred in case if the document supports both of them.
     */
    PACE_PREFERRED,

    /**
     * BAC mechanism only.
     */
    BAC_ONLY,

    /**
     * PACE mechanism only.
     */
    PACE_ONLY
}
