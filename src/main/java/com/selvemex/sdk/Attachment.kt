package com.selvemex.sdk

import android.os.Parcel
import android.os.Parcelable

/**
 * The pages (photos) taken for one attachment of an evidence upload, with the payload that
 * asked for them.
 */
class Attachment(
    val evidencePayload: EvidenceUploadPayload,
    val pages: List<ByteArray>,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        evidencePayload.writeToParcel(parcel, flags)
        parcel.writeInt(pages.size)
        pages.forEach { parcel.writeByteArray(it) }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Attachment> {
        override fun createFromParcel(parcel: Parcel): Attachment {
            val payload = EvidenceUploadPayload.createFromParcel(parcel)
            val pages = List(parcel.readInt()) { parcel.createByteArray()!! }
            return Attachment(payload, pages)
        }

        override fun newArray(size: Int): Array<Attachment?> = arrayOfNulls(size)
    }
}
