/*
 * Holds id, token and deviceUserId strings and lets them pass through Android Parcels.
 * writeToParcel and createFromParcel must keep the same three-string order.
 */
package com.selvemex.sdk

import android.os.Parcel
import android.os.Parcelable

data class LegacyDevice(
    val id: String,
    val token: String,
    val deviceUserId: String,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(id)
        out.writeString(token)
        out.writeString(deviceUserId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LegacyDevice> =
            object : Parcelable.Creator<LegacyDevice> {
                override fun createFromParcel(`in`: Parcel): LegacyDevice {
                    // The strings are read in write order (id, token, deviceUserId); any null read
                    // throws at its !!.
                    return LegacyDevice(`in`.readString()!!, `in`.readString()!!, `in`.readString()!!)
                }

                override fun newArray(size: Int): Array<LegacyDevice?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
