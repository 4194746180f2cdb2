package com.pelmelin.core.results;

import androidx.annotation.Keep;

/**
 * The screens of the flows, as named in the tracked events.
 */
@Keep
public enum Screen {
    DOCUMENT_SELECTION,
    VIZ_ANIMATION,
    VIZ,
    VIZ_CONFIRMATION,
    VIZ_MANUAL_INPUT,
    VIZ_RESULT,
    NFC_ANIMATION,
    NFC_READ,
    NFC_RESULT
}
