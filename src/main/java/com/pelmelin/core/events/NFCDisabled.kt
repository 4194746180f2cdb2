package com.pelmelin.core.events

import androidx.annotation.Keep

/**
 * Event with no attributes, holding only the base name and timestamp, for NFC being disabled.
 */
@Keep
class NFCDisabled : ReadIDEvent(NAME) {

    @Keep
    companion object {
        const val NAME = "nfc_disabled"
    }
}
