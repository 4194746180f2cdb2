/*
 * Models the two variants of the selfie tips screen as a parcelable sealed state: a ready state
 * with no data, and a failed liveness check that carries a count of failed attempts. Each subclass
 * has its own CREATOR, so the data read back matches what writeToParcel wrote. ReadyState is
 * restored as the shared singleton Instance. LivenessDetectionCheckFailed round-trips its count
 * and compares by value.
 */
package com.selvemex.idk.workflow.evidenceupload.evidencebiometricselfie.tips

import android.os.Parcel
import android.os.Parcelable

internal sealed class EvidenceBiometricSelfieTipsState : Parcelable {

    class ReadyState : EvidenceBiometricSelfieTipsState() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(
            out: Parcel,
            flags: Int,
        ) {
            // ReadyState has no fields, but it still writes one int so that the single readInt in
            // its CREATOR has a matching value to consume.
            out.writeInt(1)
        }

        companion object {

            @JvmField
            val Instance: EvidenceBiometricSelfieTipsState.ReadyState = ReadyState()

            @JvmField
            val CREATOR: Parcelable.Creator<EvidenceBiometricSelfieTipsState.ReadyState> =
                object : Parcelable.Creator<EvidenceBiometricSelfieTipsState.ReadyState> {
                    override fun createFromParcel(parcel: Parcel): EvidenceBiometricSelfieTipsState.ReadyState {
                        // The int is read only to keep reading in step with writing, and then
                        // discarded. Returning Instance means every restored ReadyState is the
                        // same object, which matters because ReadyState does not override equals
                        // and so compares by identity.
                        parcel.readInt()
                        return EvidenceBiometricSelfieTipsState.ReadyState.Instance
                    }

                    override fun newArray(size: Int): Array<EvidenceBiometricSelfieTipsState.ReadyState?> = arrayOfNulls(
                        size
                    )
                }
        }
    }

    /**
     * This is a plain class, not a data class, so equals, hashCode and toString are written by
     * hand below, and all three depend only on numberOfFailedAttempts.
     */
    class LivenessDetectionCheckFailed(val numberOfFailedAttempts: Int) : EvidenceBiometricSelfieTipsState() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(
            out: Parcel,
            flags: Int,
        ) {
            // The count is the only thing written, so createFromParcel must read exactly one int
            // to rebuild it.
            out.writeInt(numberOfFailedAttempts)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EvidenceBiometricSelfieTipsState.LivenessDetectionCheckFailed) return false
            return numberOfFailedAttempts == other.numberOfFailedAttempts
        }

        /**
         * The hash is the count itself, which agrees with equals; for example, two instances built
         * with 3 both hash to 3 and are equal.
         */
        override fun hashCode(): Int = numberOfFailedAttempts

        override fun toString(): String =
            "LivenessDetectionCheckFailed(numberOfFailedAttempts=$numberOfFailedAttempts)"

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<EvidenceBiometricSelfieTipsState.LivenessDetectionCheckFailed> =
                object : Parcelable.Creator<EvidenceBiometricSelfieTipsState.LivenessDetectionCheckFailed> {
                    override fun createFromParcel(parcel: Parcel): EvidenceBiometricSelfieTipsState.LivenessDetectionCheckFailed =
                        EvidenceBiometricSelfieTipsState.LivenessDetectionCheckFailed(
                            parcel.readInt()
                        )

                    override fun newArray(size: Int): Array<EvidenceBiometricSelfieTipsState.LivenessDetectionCheckFailed?> =
                        arrayOfNulls(
                            size
                        )
                }
        }
    }
}
