package com.pelmelin.core.events

import androidx.annotation.Keep

/**
 * NFC process end event; unlike the NFC finished event, it carries no result attribute.
 */
@Keep
class NFCProcessFinished : ReadIDEvent(NAME) {

    @Keep
    companion object {
        const val NAME = "nfc_process_finished"
    }
}
