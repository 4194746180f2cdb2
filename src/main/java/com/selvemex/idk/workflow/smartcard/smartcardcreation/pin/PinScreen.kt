/*
 * Describes the first PIN entry step as a parcelable singleton: title, header and label strings
 * plus one error dialog keyed by WeakPin, shown when the entered PIN fails the strength check. Its
 * negativeTextRes of 0 makes the fragment build that dialog with only the positive button, which
 * runs ResetPinAction.
 */
package com.selvemex.idk.workflow.smartcard.smartcardcreation.pin

import android.os.Parcel
import android.os.Parcelable
import com.selvemex.idk.R
import com.selvemex.idk.internal.DialogContent
import com.selvemex.uicomponents.sdk.icon.FontIcon

internal object PinScreen : PinCreationMessage(
    actionBarTitleId = R.string.register_pin_navigation_title,
    messageRes = R.string.register_pin_navigation_header,
    buttonRes = R.string.register_pin_navigation_hint,
    errors = mapOf(
        PinEvent.PinFailure.WeakPin to DialogContent(
            titleRes = R.string.register_pin_weak_pin_error_dialog_title,
            messageRes = R.string.register_pin_weak_pin_error_dialog_text,
            icon = FontIcon("exclamation-circle"),
            positiveTextRes = R.string.register_pin_error_dialog_button_change,
            negativeTextRes = 0
        )
    )
) {
    @JvmField val CREATOR: Parcelable.Creator<PinScreen> = object : Parcelable.Creator<PinScreen> {
        override fun createFromParcel(parcel: Parcel): PinScreen {
            // Reads back the marker int so the parcel stays aligned, then returns the singleton
            // rather than a new object.
            parcel.readInt()
            return PinScreen
        }

        override fun newArray(size: Int): Array<PinScreen?> {
            return arrayOfNulls(size)
        }
    }
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The marker carries no state; unparceling always yields the same instance.
        out.writeInt(1)
    }

}
