/*
 * Defines the success payloads the IDK sends back, parcelled so they can ride in an Intent's
 * extras under SUCCESS_KEY for BaseBroadcastManager. Empty is a singleton using a placeholder int,
 * and SmartCardResponse nests its SmartCard as a parcelable.
 */
package com.selvemex.idk.utils

import android.os.Parcel
import android.os.Parcelable
import com.selvemex.sdk.SmartCard

sealed class SelvemexIDKResponse : Parcelable {
    internal object Empty : SelvemexIDKResponse() {
        @JvmField
        val CREATOR: Parcelable.Creator<Empty> = EmptyCreator()

        class EmptyCreator : Parcelable.Creator<Empty> {

            override fun createFromParcel(parcel: Parcel): Empty {
                // Discards the placeholder int and returns the singleton so identity checks
                // survive the round trip.
                parcel.readInt()
                return Empty
            }

            override fun newArray(size: Int): Array<Empty?> {
                return arrayOfNulls(size)
            }

        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }
    }

    internal data class SmartCardResponse internal constructor(val smartCard: SmartCard) : SelvemexIDKResponse() {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // writeParcelable records the SmartCard's class name ahead of its data, which is why
            // the creator must pass a class loader to readParcelable.
            out.writeParcelable(smartCard, flags)
        }

        /**
         * Overrides the data-class default so the output reads SmartCard(...) instead of
         * SmartCardResponse(...).
         */
        override fun toString(): String {
            return "SmartCard(smartCard=$smartCard)"
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SmartCardResponse> = SmartCardResponseCreator()

            class SmartCardResponseCreator : Parcelable.Creator<SmartCardResponse> {
                override fun createFromParcel(source: Parcel): SmartCardResponse {
                    // The !! holds for parcels this class wrote, since smartCard is non-null.
                    return SmartCardResponse(source.readParcelable<SmartCard>(SmartCardResponse::class.java.classLoader)!!)
                }

                override fun newArray(size: Int): Array<SmartCardResponse?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
