/*
 * Parcels the state of an account deletion flow so it can pass through an Android Parcel.
 * writeToParcel and PayloadCreator.createFromParcel must use the same field order, and CREATOR
 * exposes the creator to the platform.
 */
package com.selvemex.sdk

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * Parcelable carrying state information about an ongoing account deletion flow.
 */
public data class AccountDeletionPayload(
    val id: String,
    val confirmationCodeSentAt: Date,
    val confirmedAt: Date?,
) : Parcelable {

    public override fun describeContents(): Int {
        return 0
    }

    /**
     * Dates are written as Serializable objects, and a null confirmedAt is read back as null.
     */
    public override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeSerializable(confirmationCodeSentAt)
        parcel.writeSerializable(confirmedAt)
    }

    internal class PayloadCreator : Parcelable.Creator<AccountDeletionPayload> {
        override fun createFromParcel(parcel: Parcel): AccountDeletionPayload {
            return AccountDeletionPayload(
                id = parcel.readString()!!,
                confirmationCodeSentAt = parcel.readSerializable() as Date,
                confirmedAt = parcel.readSerializable() as Date?,
            )
        }

        override fun newArray(size: Int): Array<AccountDeletionPayload?> {
            return arrayOfNulls(size)
        }
    }

    public companion object {

        @JvmField
        public val CREATOR: Parcelable.Creator<AccountDeletionPayload> = PayloadCreator()
    }
}
