/*
 * Defines selfie capture failures as Throwables that can also travel in a Parcel.
 * VerificationRemoteError carries the selfie recording, a high-resolution JPEG and the underlying
 * FaceCaptureException, while CameraPermissionError is a singleton with no data. Each subtype has
 * its own CREATOR, and each creator reads values back in exactly the order its writeToParcel wrote
 * them.
 */
package com.selvemex.idk.internal

import android.os.Parcel
import android.os.Parcelable

internal sealed class SelfieCaptureError(msg: String) : Throwable(msg), Parcelable {

    class VerificationRemoteError(
            val selfieRecording: ByteArray,
            val highResSelfieAsJpg: ByteArray,
            val error: FaceCaptureException
    ) : SelfieCaptureError("Remote service error") {
        override fun describeContents() = 0

        /**
         * The write order is error, recording, then JPEG. createFromParcel reads in the same
         * order; any change here must be mirrored there, or the fields shift.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.apply {
                writeSerializable(error)
                writeByteArray(selfieRecording)
                writeByteArray(highResSelfieAsJpg)
            }
        }

        /**
         * The byte arrays are compared by content, not by reference, so two errors holding equal
         * bytes are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as VerificationRemoteError

            if (error != other.error) return false
            if (!selfieRecording.contentEquals(other.selfieRecording)) return false
            if (!highResSelfieAsJpg.contentEquals(other.highResSelfieAsJpg)) return false

            return true
        }

        /**
         * Mixes the same three values that equals compares, using contentHashCode for the arrays,
         * so equal errors always hash alike.
         */
        override fun hashCode(): Int {
            var result = error.hashCode()
            result = 31 * result + selfieRecording.contentHashCode()
            result = 31 * result + highResSelfieAsJpg.contentHashCode()
            return result
        }

        override fun toString(): String {
            return "VerificationError(error=$error, selfieRecording=${selfieRecording.contentToString()}, highResSelfieAsJpg=${highResSelfieAsJpg.contentToString()})"
        }

        companion object {
            @JvmField
            val CREATOR = VerificationRemoteErrorCreator()

            internal class VerificationRemoteErrorCreator : Parcelable.Creator<VerificationRemoteError> {
                override fun createFromParcel(parcel: Parcel): VerificationRemoteError {
                    val error = parcel.readSerializable() as FaceCaptureException
                    // The !! holds because writeToParcel always writes both arrays from non-null
                    // properties.
                    val selfieRecording = parcel.createByteArray()!!
                    val highResSelfieAsJpg = parcel.createByteArray()!!
                    return VerificationRemoteError(selfieRecording, highResSelfieAsJpg, error)
                }

                override fun newArray(size: Int) = arrayOfNulls<VerificationRemoteError?>(size)
            }
        }
    }

    object CameraPermissionError : SelfieCaptureError("Camera permission required") {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The single int written here is read and discarded by the creator, which keeps both
            // sides in step.
            out.writeInt(1)
        }

        @JvmField
        val CREATOR = CameraPermissionErrorCreator()

        internal class CameraPermissionErrorCreator : Parcelable.Creator<CameraPermissionError> {
            override fun createFromParcel(parcel: Parcel) = parcel.let {
                it.readInt()
                // Always returns the same singleton, so identity checks still hold after
                // unparceling.
                CameraPermissionError
            }

            override fun newArray(size: Int) = arrayOfNulls<CameraPermissionError?>(size)
        }

    }
}
