/*
 * Defines the closed set of IDK errors as Throwables that can be written to and read from an
 * Android Parcel. Cases that hold data write their fields and rebuild a new instance in the same
 * field order. Object cases write only a version int; their creators read it, discard it and
 * return the same singleton, so reference equality survives a round trip. Each case supplies its
 * own static CREATOR, either as a named companion object or as a @JvmField property.
 */
package com.selvemex.idk.utils

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.selvemex.sdk.URLAction

sealed class IDKException(message: String? = null) : Throwable(message), Parcelable {

    /**
     * Only the message is parceled, so a rebuilt instance has the same message but not the
     * original stack trace; a null message reads back as null.
     */
    data class InternalFailureException(override val message: String?) : IDKException(message) {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(message)
        }

        /**
         * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
         * lookup expects.
         */
        companion object CREATOR : Parcelable.Creator<InternalFailureException> {
            override fun createFromParcel(parcel: Parcel) = InternalFailureException(parcel.readString())
            override fun newArray(size: Int): Array<InternalFailureException?> = arrayOfNulls(size)
        }
    }

    object CameraPermissionDenied : IDKException() {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(VERSION)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<CameraPermissionDenied> {
            override fun createFromParcel(parcel: Parcel): CameraPermissionDenied {
                // Reads the version int only to step past it; its value is not checked, so any
                // number yields the singleton.
                parcel.readInt()
                return CameraPermissionDenied
            }

            override fun newArray(size: Int): Array<CameraPermissionDenied?> = arrayOfNulls(size)
        }

        private const val VERSION = 1
    }

    /**
     * Uses the same version-int scheme as CameraPermissionDenied.
     */
    object EntityExists : IDKException() {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(VERSION)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<EntityExists> {
            override fun createFromParcel(parcel: Parcel): EntityExists {
                parcel.readInt()
                return EntityExists
            }

            override fun newArray(size: Int): Array<EntityExists?> = arrayOfNulls(size)
        }

        private const val VERSION = 1
    }

    object FlowCancelledException : IDKException() {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(VERSION)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<FlowCancelledException> {
            override fun createFromParcel(parcel: Parcel): FlowCancelledException {
                parcel.readInt()
                return FlowCancelledException
            }

            override fun newArray(size: Int): Array<FlowCancelledException?> = arrayOfNulls(size)
        }

        private const val VERSION = 1
    }

    /**
     * Has no message; equality comes from the data class over action and uri.
     */
    data class UriActionNotSupportedException(
        val action: URLAction,
        val uri: Uri
    ) : IDKException() {

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Written in the order createFromParcel reads them: the action first as a type-tagged
            // value, then the Uri as a Parcelable.
            parcel.writeValue(action)
            parcel.writeParcelable(uri, flags)
        }

        companion object CREATOR : Parcelable.Creator<UriActionNotSupportedException> {
            /**
             * The casts throw if the parcel yields null or another type at either position, rather
             * than building an instance with a missing field.
             */
            override fun createFromParcel(parcel: Parcel) = UriActionNotSupportedException(
                parcel.readValue(UriActionNotSupportedException::class.java.classLoader) as URLAction,
                parcel.readParcelable<Uri>(UriActionNotSupportedException::class.java.classLoader) as Uri
            )

            override fun newArray(size: Int): Array<UriActionNotSupportedException?> = arrayOfNulls(size)
        }
    }

    data class UriNotRecognizedException(
        val uri: String,
    ) : IDKException() {

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // uri is non-null, so the string the creator reads back is never null and the cast
            // holds.
            parcel.writeString(uri)
        }

        companion object CREATOR : Parcelable.Creator<UriNotRecognizedException> {
            override fun createFromParcel(parcel: Parcel) = UriNotRecognizedException(
                parcel.readString() as String
            )
            override fun newArray(size: Int): Array<UriNotRecognizedException?> = arrayOfNulls(size)
        }
    }
}
