/*
 * Describes a two-button alert dialog through string resource ids, an icon, optional click
 * callbacks and the positive button's style, and passes it through a Parcel. Ints are written as
 * ints, the icon as a Parcelable, the callbacks by Java serialization and the style by its enum
 * name. DialogContentCreator reads them back in that same order. equals and hashCode include the
 * callbacks, so two contents with the same resources but distinct lambda objects compare equal
 * only if those lambdas define equality themselves.
 */
package com.selvemex.idk.internal

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import dialog.MessageDialog.ButtonStyle as AlertButtonStyle
import com.selvemex.uicomponents.sdk.icon.FontIcon
import java.io.Serializable

/**
 * The five Int fields must be resource ids; only the callbacks and the button style have defaults,
 * and the style defaults to PRIMARY.
 */
internal class DialogContent(
    @StringRes val titleRes: Int,
    @StringRes val messageRes: Int,
    val icon: FontIcon,
    @StringRes val positiveTextRes: Int,
    @StringRes val negativeTextRes: Int,
    val onPositiveClick: (() -> Unit)? = null,
    val onNegativeClick: (() -> Unit)? = null,
    val positiveButtonStyle: AlertButtonStyle = AlertButtonStyle.PRIMARY,
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DialogContent) return false

        if (titleRes != other.titleRes) return false
        if (messageRes != other.messageRes) return false
        if (icon != other.icon) return false
        if (positiveTextRes != other.positiveTextRes) return false
        if (negativeTextRes != other.negativeTextRes) return false
        if (onPositiveClick != other.onPositiveClick) return false
        if (onNegativeClick != other.onNegativeClick) return false
        if (positiveButtonStyle != other.positiveButtonStyle) return false

        return true
    }

    override fun hashCode(): Int {
        var result = titleRes
        result = 31 * result + messageRes
        result = 31 * result + icon.hashCode()
        result = 31 * result + positiveTextRes
        result = 31 * result + negativeTextRes
        result = 31 * result + (onPositiveClick?.hashCode() ?: 0)
        result = 31 * result + (onNegativeClick?.hashCode() ?: 0)
        result = 31 * result + positiveButtonStyle.hashCode()
        return result
    }

    override fun toString(): String {
        return "DialogContent(" +
            "title=$titleRes, " +
            "message=$messageRes, " +
            "icon=$icon, " +
            "positiveText=$positiveTextRes, " +
            "negativeText=$negativeTextRes, " +
            "onPositiveClick=$onPositiveClick, " +
            "onNegativeClick=$onNegativeClick, " +
            "positiveButtonStyle=$positiveButtonStyle" +
            ")"
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(titleRes)
        writeInt(messageRes)
        writeParcelable(icon, flags)
        writeInt(positiveTextRes)
        writeInt(negativeTextRes)
        // Each non-null callback must be Serializable at runtime or this cast throws
        // ClassCastException; a null callback is written as null.
        writeSerializable(onPositiveClick as Serializable?)
        writeSerializable(onNegativeClick as Serializable?)
        // Stored by name and restored with valueOf, so a name missing from AlertButtonStyle makes
        // reading throw IllegalArgumentException.
        writeString(positiveButtonStyle.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DialogContent> = DialogContentCreator()
    }

    private class DialogContentCreator : Parcelable.Creator<DialogContent> {
        /**
         * Reads in write order; the icon and style name are asserted non-null with !!, matching
         * their non-null fields.
         */
        override fun createFromParcel(parcel: Parcel) = DialogContent(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readParcelable(DialogContent::class.java.classLoader)!!,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readSerializable() as (() -> Unit)?,
            parcel.readSerializable() as (() -> Unit)?,
            AlertButtonStyle.valueOf(parcel.readString()!!),
        )


        override fun newArray(size: Int) = arrayOfNulls<DialogContent>(size)
    }
}
