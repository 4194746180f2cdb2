/*
 * Describes the confirmation step of PIN creation as a parcelable singleton: the title, header and
 * input-label string resources, plus one error dialog keyed by PinMismatch. The fragment reads it
 * from its screen-config argument and shows that dialog when the re-entered PIN differs from the
 * first one.
 */
package com.selvemex.idk.workflow.smartcard.smartcardcreation.pin

import android.os.Parcel
import android.os.Parcelable
import com.selvemex.idk.R
import com.selvemex.idk.internal.DialogContent
import com.selvemex.uicomponents.sdk.icon.FontIcon

internal object ConfirmPinScreen : PinCreationMessage(
    actionBarTitleId = R.string.register_pin_navigation_title_confirm,
    messageRes = R.string.register_pin_navigation_header_confirm,
    buttonRes = R.string.register_pin_navigation_hint_confirm,
    errors = mapOf(
        PinEvent.PinFailure.PinMismatch to DialogContent(
            titleRes = R.string.register_pin_error_dialog_title,
            messageRes = R.string.register_pin_error_dialog_text,
            icon = FontIcon("exclamation-circle"),
            positiveTextRes = R.string.register_pin_confirm_again,
            negativeTextRes = R.string.register_pin_error_dialog_button_change
        )
    )
) {
    @JvmField val CREATOR: Parcelable.Creator<ConfirmPinScreen> = object : Parcelable.Creator<ConfirmPinScreen> {
        override fun createFromParcel(parcel: Parcel): ConfirmPinScreen {
            // Consumes the marker int written by writeToParcel so the parcel position stays
            // aligned, then hands back the singleton instead of building a new object.
            parcel.readInt()
            return ConfirmPinScreen
        }

        override fun newArray(size: Int): Array<ConfirmPinScreen?> {
            return arrayOfNulls(size)
        }
    }
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A single marker int is enough because reading never restores any state.
        out.writeInt(1)
    }

}
