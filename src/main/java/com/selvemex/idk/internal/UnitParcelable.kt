/*
 * Parcelable singleton: writeToParcel writes a single int, and reading a parcel always returns the
 * same instance.
 */
package com.selvemex.idk.internal

import android.os.Parcel
import android.os.Parcelable

internal object UnitParcelable : ParcelableRecord {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    @JvmField
    val CREATOR = object : Parcelable.Creator<UnitParcelable> {
        override fun createFromParcel(input: Parcel): UnitParcelable {
            // The int is read only to consume what writeToParcel wrote. Its value is ignored.
            input.readInt()
            return UnitParcelable
        }

        override fun newArray(size: Int) = arrayOfNulls<UnitParcelable>(size)
    }
}
