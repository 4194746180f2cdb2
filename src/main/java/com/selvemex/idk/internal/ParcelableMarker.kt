/*
 * Makes a singleton Solution parcelable. Writing stores a single int, and reading consumes that
 * int and returns the same object, so identity survives a parcel round trip.
 */
package com.selvemex.idk.internal

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

object ParcelableMarker : Solution, Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    @JvmField
    val CREATOR: Creator<ParcelableMarker> =
        object : Creator<ParcelableMarker> {
            override fun newArray(size: Int) = arrayOfNulls<ParcelableMarker>(size)

            override fun createFromParcel(parcel: Parcel): ParcelableMarker {
                // Consumes the int written above so that later reads from the parcel stay aligned.
                parcel.readInt()
                return ParcelableMarker
            }
        }
}
