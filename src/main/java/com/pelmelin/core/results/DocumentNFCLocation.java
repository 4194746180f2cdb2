package com.pelmelin.core.results;

import androidx.annotation.Keep;

/**
 * Where the chip sits in a document, which the NFC instruction animation shows.
 */
@Keep
public enum DocumentNFCLocation {
    PASSPORT_FRONT_LOW,
    PASSPORT_FRONT_MIDDLE,
    PASSPORT_INNER_BACK_MIDDLE,
    ID_CARD,
    EDL
}
