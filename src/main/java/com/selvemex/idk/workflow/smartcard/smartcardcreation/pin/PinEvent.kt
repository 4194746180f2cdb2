/*
 * Outcomes of checking an entered PIN: success carrying the PIN, or a singleton failure that also
 * keys a screen's error-dialog map.
 */
package com.selvemex.idk.workflow.smartcard.smartcardcreation.pin

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

internal sealed interface PinEvent : Parcelable {

    @Parcelize
    data class PinSuccess(val pin: String) : PinEvent

    sealed class PinFailure : PinEvent {

        @Parcelize
        object WeakPin : PinFailure()

        @Parcelize
        object PinMismatch : PinFailure()
    }
}
