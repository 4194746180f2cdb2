/*
 * Results of URI handling, one subclass per flow, each written to and read from a Parcel by hand.
 * Every writeToParcel has a matching createFromParcel in its CREATOR, and the fields must be read
 * back in the same order they were written.
 */
package com.selvemex.idk

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.selvemex.sdk.URLAction

/**
 * Represents possible results of handling URIs.
 */
sealed class HandleUriResult() : Parcelable {

    /**
     * Result variant that carries no data.
     */
    object EmptyFlow : HandleUriResult() {
        /**
         * Returns 0 because no variant writes file descriptors.
         */
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Writes a single placeholder int so the singleton still has something in the parcel.
            out.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<EmptyFlow> = object : Parcelable.Creator<EmptyFlow> {
            override fun createFromParcel(parcel: Parcel): EmptyFlow {
                // Reads and discards the placeholder so the parcel position moves past it, then
                // hands back the singleton rather than a new instance.
                parcel.readInt()
                return EmptyFlow
            }

            override fun newArray(size: Int) = arrayOfNulls<EmptyFlow>(size)
        }
    }

    /**
     * Variant that combines the URI and its evidence upload urlAction
     */
    data class LetterScanningAction(val uri: Uri, val urlAction: URLAction.EvidenceUpload) : HandleUriResult() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(uri, flags)
            out.writeParcelable(urlAction, flags)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<LetterScanningAction> {
                // Both values are read with this class's class loader, and the !! throws if a null
                // was stored.
                override fun createFromParcel(parcel: Parcel) = LetterScanningAction(parcel.readParcelable(LetterScanningAction::class.java.classLoader)!!, parcel.readParcelable(LetterScanningAction::class.java.classLoader)!!)

                override fun newArray(size: Int) = arrayOfNulls<LetterScanningAction>(size)
            }
        }
    }

    /**
     * Variant that holds the original `uri` that was received
     */
    data class EvidenceUploadFlow(val uri: Uri) : HandleUriResult() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // EvidenceUploadFlow and OtherFlow write the same single uri, so only the CREATOR used
            // tells them apart.
            parcel.writeParcelable(uri, flags)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<EvidenceUploadFlow> {
                override fun createFromParcel(parcel: Parcel) = EvidenceUploadFlow(parcel.readParcelable(EvidenceUploadFlow::class.java.classLoader)!!)

                override fun newArray(size: Int) = arrayOfNulls<EvidenceUploadFlow>(size)
            }
        }
    }

    /**
     * Variant that holds the original `uri` that was received together with its `requestId`
     */
    data class PasswordlessLoginFlow(val uri: Uri, val requestId: String) : HandleUriResult() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(uri, flags)
            parcel.writeString(requestId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<PasswordlessLoginFlow> {
                // readString()!! throws if the parcel held a null string where the requestId
                // should be.
                override fun createFromParcel(parcel: Parcel) = PasswordlessLoginFlow(parcel.readParcelable(PasswordlessLoginFlow::class.java.classLoader)!!, parcel.readString()!!)

                override fun newArray(size: Int) = arrayOfNulls<PasswordlessLoginFlow>(size)
            }
        }
    }

    /**
     * Variant that simply holds the [Uri] that was received
     */
    data class OtherFlow(val uri: Uri) : HandleUriResult() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(uri, flags)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<OtherFlow> {
                override fun createFromParcel(parcel: Parcel) = OtherFlow(parcel.readParcelable(OtherFlow::class.java.classLoader)!!)

                override fun newArray(size: Int) = arrayOfNulls<OtherFlow>(size)
            }
        }
    }
}
