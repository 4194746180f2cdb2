/*
 * Carries a latitude, longitude and accuracy that Moshi maps from the JSON keys lat, long and
 * accuracy, and that Android can pass in a Parcel.
 */
package com.selvemex.sdk

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json as Json

/**
 * Geolocation representation.
 */
data class Geolocation(
    @Json(name = "lat") val latitude: Double,
    @Json(name = "long") val longitude: Double,
    @Json(name = "accuracy") val accuracy: Int
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * createFromParcel reads double, double, int in this exact order, so reordering either side
     * would swap or corrupt the fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeInt(accuracy)
    }

    companion object CREATOR : Parcelable.Creator<Geolocation> {
        override fun createFromParcel(parcel: Parcel): Geolocation {
            return Geolocation(
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<Geolocation?> {
            return arrayOfNulls(size)
        }
    }
}
