package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * Format of the date in the MRZ string.
 */
@Keep
enum class DateFormat {
    /**
     * Day, Month, Year.
     */
    DDMMYY,

    /**
     * Month, Day, Year.
     */
    MMDDYY,

    /**
     * Year, Month, Day.
     */
    YYMMDD
}
