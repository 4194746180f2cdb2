/*
 * Parcels smart card creation inputs by hand. writeToParcel and createFromParcel must keep the
 * same field order: name, type, pin, firebaseToken.
 */
package com.selvemex.idk.internal

import android.os.Parcel
import android.os.Parcelable
import com.selvemex.sdk.SmartCard

internal data class SmartCardCreationInfo(
    val name: String,
    val type: SmartCard.Type,
    val pin: String,
    val firebaseToken: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        // The type travels as its enum name, so renaming a constant makes valueOf throw on parcels
        // written before the rename.
        out.writeString(type.name)
        out.writeString(pin)
        out.writeString(firebaseToken)
    }
    companion object CREATOR : Parcelable.Creator<SmartCardCreationInfo> {
        override fun createFromParcel(parcel: Parcel): SmartCardCreationInfo {
            // Each read uses !!, so a null string in the parcel throws NullPointerException.
            val name = parcel.readString()!!
            val type = SmartCard.Type.valueOf(parcel.readString()!!)
            val pin = parcel.readString()!!
            val firebaseToken = parcel.readString()!!
            return SmartCardCreationInfo(name, type, pin, firebaseToken)
        }
        override fun newArray(size: Int): Array<SmartCardCreationInfo?> {
            return arrayOfNulls(size)
        }
    }
}
