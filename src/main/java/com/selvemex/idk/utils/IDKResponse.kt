/*
 * Models the results the IDK hands back, either a smart card or nothing, as Parcelable types.
 * SmartCardResponse parcels its card, and it compares, hashes and prints by that card alone.
 * EmptyResponse is a singleton that writes a version int and reads back as the same object.
 */
package com.selvemex.idk.utils

import android.os.Parcel
import android.os.Parcelable
import com.selvemex.sdk.SmartCard

sealed class IDKResponse : Parcelable {

    class SmartCardResponse(val smartCard: SmartCard) : IDKResponse() {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(smartCard, flags)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SmartCardResponse) return false

            if (smartCard != other.smartCard) return false

            return true
        }

        override fun hashCode(): Int {
            return smartCard.hashCode()
        }

        override fun toString(): String {
            return "SmartCardResponse(smartCard=$smartCard)"
        }

        companion object CREATOR : Parcelable.Creator<SmartCardResponse> {
            /**
             * A null card read from the parcel stops with an IllegalStateException rather than
             * building a response around null.
             */
            override fun createFromParcel(parcel: Parcel) = SmartCardResponse(
                parcel.readParcelable<SmartCard>(SmartCard::class.java.classLoader)
                    ?: error("Invalid SmartCard object")
            )

            override fun newArray(size: Int): Array<SmartCardResponse?> = arrayOfNulls(size)
        }
    }

    object EmptyResponse : IDKResponse() {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(VERSION)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<EmptyResponse> = EmptyResponseCreator()

        private class EmptyResponseCreator : Parcelable.Creator<EmptyResponse> {
            override fun createFromParcel(source: Parcel): EmptyResponse {
                // The version int is read only to advance past it, and its value is never checked.
                source.readInt()
                return EmptyResponse
            }

            override fun newArray(size: Int): Array<EmptyResponse?> = arrayOfNulls(size)
        }

        private const val VERSION = 1
    }
}
