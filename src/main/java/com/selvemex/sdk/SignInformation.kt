/*
 * Carries optional details of an unclaimed sign request and copies them through a Parcel.
 * writeToParcel and createFromParcel keep the same field order: three strings, the card-type list,
 * two strings, then two dates.
 */
package com.selvemex.sdk

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * A representation of the information that can be provided about an unclaimed SignRequest. This information may be
 * partially incomplete and therefore all properties are nullable; it is the client's responsibility to handle that
 * and represent it in an appropriate way to the User.
 */
data class SignInformation(
    val filename: String?,
    val description: String?,
    val dataToSign: String?,
    val allowedSmartCardTypes: List<SmartCard.Type>?,
    val location: String?,
    val reason: String?,
    val signedAt: Date?,
    val createdAt: Date?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(filename)
        parcel.writeString(description)
        parcel.writeString(dataToSign)
        // The list is written as a presence flag, then its size, then each enum name. For example,
        // a two-element list writes 1, 2 and two names, while null writes only 0.
        if (allowedSmartCardTypes != null) {
            parcel.writeInt(1)
            parcel.writeInt(allowedSmartCardTypes.size)
            for (smartCardType in allowedSmartCardTypes) {
                parcel.writeString(smartCardType.name)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(location)
        parcel.writeString(reason)
        // Date is Serializable, so null and non-null values both go through writeSerializable and
        // come back via readSerializable cast to Date?.
        parcel.writeSerializable(signedAt)
        parcel.writeSerializable(createdAt)
    }

    companion object CREATOR : Parcelable.Creator<SignInformation> {
        override fun createFromParcel(parcel: Parcel): SignInformation {
            return SignInformation(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    val ct = ArrayList<SmartCard.Type>(size)
                    for (i in 0 until size) {
                        // valueOf throws IllegalArgumentException if a written name no longer
                        // matches a SmartCard.Type constant, and !! throws if the string reads
                        // back null.
                        ct.add(SmartCard.Type.valueOf(parcel.readString()!!))
                    }
                    ct
                } else {
                    null
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date?
            )
        }

        override fun newArray(size: Int): Array<SignInformation?> {
            return arrayOfNulls(size)
        }
    }
}
