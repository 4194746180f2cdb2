package com.pelmelin.core.configuration;

import androidx.annotation.Keep;

/**
 * Ordered from no results to all results; ALL covers both middle modes.
 */
@Keep
public enum MRZResultMode {
    /**
     * No results.
     */
    NONE,
    /**
     * Fields & movements required for Access Control.
     */
    ACCESS_CONTROL,
    /**
     * Fields & movements required for Advance Passenger Information.
     */
    ADVANCE_PASSENGER_INFORMATION,
    /**
     * All required fields & movements.
     */
    ALL
}
