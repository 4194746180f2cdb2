/*
 * Holds the five text fields read from an identity document and makes them Parcelable by hand.
 * writeToParcel and CREATOR.createFromParcel must agree on field order, because a parcel carries
 * no field names.
 */
package com.selvemex.idk.internal

import android.os.Parcel
import android.os.Parcelable

internal data class NfcDocumentContent(
    val firstName: String,
    val lastName: String,
    val dateOfBirth: String,
    val documentCountry: String,
    val documentNumber: String
) : Parcelable {
    /**
     * Prints all five fields under the label NFCDocumentContent.
     */
    override fun toString(): String =
        "NFCDocumentContent(firstName=$firstName, lastName=$lastName, dateOfBirth=$dateOfBirth, " +
                "documentCountry=$documentCountry, documentNumber=$documentNumber)"

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(firstName)
        writeString(lastName)
        writeString(dateOfBirth)
        writeString(documentCountry)
        writeString(documentNumber)
    }

    companion object CREATOR : Parcelable.Creator<NfcDocumentContent> {
        /**
         * Reads the strings back in the order they were written. Any null string makes the !!
         * throw a NullPointerException rather than build a partial object.
         */
        override fun createFromParcel(parcel: Parcel): NfcDocumentContent =
            NfcDocumentContent(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int): Array<NfcDocumentContent?> = arrayOfNulls(size)
    }
}
