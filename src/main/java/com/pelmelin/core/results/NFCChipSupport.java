package com.pelmelin.core.results;

import androidx.annotation.Keep;

/**
 * Whether the captured document has a chip that can be read.
 */
@Keep
public enum NFCChipSupport {
    SUPPORTED,
    UNSUPPORTED,
    NO_NFC_CHIP,
    UNKNOWN
}
