package com.pelmelin.core.configuration;

import androidx.annotation.Keep;

/**
 * SIMPLE is the default used by NFCConfiguration.
 */
@Keep
public enum NFCResultMode {
    /**
     * No results.
     */
    NONE,
    /**
     * Gives summary and NFC integrity check results.
     */
    SIMPLE,
    /**
     * All of the above including more low-level details.
     */
    ALL
}
