package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * Enum used for selecting the type of data shown on the VIZResultScreen.
 */
@Keep
enum class VIZResultDataMode {
    /**
     * No data should be shown.
     */
    NONE,

    /**
     * Only access control data should be shown.
     */
    ACCESS_CONTROL,

    /**
     * Advance passenger information data should be shown.
     */
    ADVANCE_PASSENGER_INFORMATION,

    /**
     * All data should be shown.
     */
    ALL
}
