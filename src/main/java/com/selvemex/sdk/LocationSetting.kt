/*
 * Models two ways of requesting location, a given accuracy or any accuracy, each able to travel in
 * a Parcel through its own CREATOR.
 */
package com.selvemex.sdk

import android.os.Parcel
import android.os.Parcelable

sealed class LocationSetting : Parcelable {

    /**
     * @param accuracy - Request Location on that given Accuracy.
     */
    data class Enabled(val accuracy: Int) : LocationSetting() {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Only the accuracy int is written and the subclass itself is not recorded, so the reader
         * must already know to use Enabled.CREATOR.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(accuracy)
        }

        companion object CREATOR : Parcelable.Creator<Enabled> {
            override fun createFromParcel(parcel: Parcel): Enabled {
                return Enabled(
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<Enabled?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Request Location on accuracy ANY.
     */
    object EnabledWithAnyAccuracy : LocationSetting() {

        @JvmField
        val CREATOR: Parcelable.Creator<EnabledWithAnyAccuracy> = object : Parcelable.Creator<EnabledWithAnyAccuracy> {
            override fun createFromParcel(parcel: Parcel): EnabledWithAnyAccuracy? {
                // Reads the 1 marker written below: any nonzero value yields the singleton, and 0
                // yields null.
                return if (parcel.readInt() != 0) EnabledWithAnyAccuracy else null
            }

            override fun newArray(size: Int): Array<EnabledWithAnyAccuracy?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }
}
