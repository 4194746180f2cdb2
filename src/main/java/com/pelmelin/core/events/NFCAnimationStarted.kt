package com.pelmelin.core.events

import androidx.annotation.Keep

/**
 * Event with no attributes of its own, only name and timestamp, for the start of the NFC
 * animation.
 */
@Keep
class NFCAnimationStarted : ReadIDEvent(NAME) {

    @Keep
    companion object {
        const val NAME = "nfc_animation_started"
    }
}
