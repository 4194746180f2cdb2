/*
 * Wraps a single signature id so it can pass through an Android Parcel; writeToParcel stores the
 * one string and CREATOR reads it back in the same order.
 */
package com.selvemex.sdk

import android.os.Parcel
import android.os.Parcelable

data class UnclaimedSignPayload(internal val signatureId: String) : Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(signatureId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UnclaimedSignPayload> {
        override fun createFromParcel(parcel: Parcel): UnclaimedSignPayload {
            // The !! throws if the parcel holds a null string here, so a rebuilt payload never
            // carries a null id.
            return UnclaimedSignPayload(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<UnclaimedSignPayload?> {
            return arrayOfNulls(size)
        }
    }
}
