package com.pelmelin.core.configuration;

import androidx.annotation.Keep;

/**
 * Ordered from no checks to all checks; ALL combines the two middle options.
 */
@Keep
public enum MRZCorrectnessMode {
    /**
     * No correctness check.
     */
    NONE,
    /**
     * The initialization vector for Access Control can be deduced.
     */
    ACCESS_CONTROL,
    /**
     * The document number digit can be verified, which is necessary for Advance Passenger Information.
     */
    ADVANCE_PASSENGER_INFORMATION,
    /**
     * All of the above.
     */
    ALL
}
