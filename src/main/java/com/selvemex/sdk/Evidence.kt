package com.selvemex.sdk

import android.os.Parcel
import android.os.Parcelable

/**
 * Evidence data that can be passed through a [Parcel].
 *
 * @property payloads The evidence payloads.
 * @property appCheckToken App check token, if any.
 * @property type The type of the evidence.
 * @property evidenceImages Document evidence image byte arrays.
 * @property nfcSessionId NFC session id.
 * @property selfies Selfie images.
 * @property selfieRecording Selfie video recording bytes.
 * @property attachments Additional attachments.
 * @property notificationEmailAddress Optional email address for notifications.
 * @property notificationPhoneNumber Optional phone number for notifications.
 * @property geolocation Where the evidence was taken, when the payload asks for a location.
 */
data class Evidence(
    val payloads: Payloads,
    val appCheckToken: String?,
    val type: EvidenceType,
    val evidenceImages: MutableList<ByteArray>?,
    val nfcSessionId: String?,
    val selfies: MutableList<ByteArray>?,
    val selfieRecording: ByteArray?,
    val attachments: MutableList<Attachment>?,
    val notificationEmailAddress: String?,
    val notificationPhoneNumber: String?,
    val geolocation: Geolocation? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) = parcel.run {
        payloads.writeToParcel(this, flags)
        writeString(appCheckToken)
        type.writeToParcel(this, flags)
        evidenceImages?.run {
            writeInt(1)
            writeInt(size)
            forEach { writeByteArray(it) }
        } ?: writeInt(0)
        writeString(nfcSessionId)
        selfies?.run {
            writeInt(1)
            writeInt(size)
            forEach { writeByteArray(it) }
        } ?: writeInt(0)
        writeByteArray(selfieRecording)
        attachments?.run {
            writeInt(1)
            writeInt(size)
            forEach {
                it.writeToParcel(parcel, flags)
            }
        } ?: writeInt(0)
        writeString(notificationEmailAddress)
        writeString(notificationPhoneNumber)
        writeParcelable(geolocation, flags)
    }

    companion object CREATOR : Parcelable.Creator<Evidence> {
        // Byte arrays read from the parcel are added as they are, null included.
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            Evidence(
                payloads = Payloads.CREATOR.createFromParcel(parcel),
                appCheckToken = readString(),
                type = EvidenceType.CREATOR.createFromParcel(parcel),
                evidenceImages = if (readInt() != 0) {
                    mutableListOf<ByteArray?>().apply {
                        repeat(readInt()) {
                            this@apply.add(createByteArray())
                        }
                    } as MutableList<ByteArray>
                } else null,
                nfcSessionId = readString(),
                selfies = if (readInt() != 0) {
                    mutableListOf<ByteArray?>().apply {
                        repeat(readInt()) {
                            this@apply.add(createByteArray())
                        }
                    } as MutableList<ByteArray>
                } else null,
                selfieRecording = createByteArray(),
                attachments = if (readInt() != 0) {
                    mutableListOf<Attachment>().apply {
                        repeat(readInt()) {
                            this@apply.add(Attachment.CREATOR.createFromParcel(parcel))
                        }
                    }
                } else null,
                notificationEmailAddress = readString(),
                notificationPhoneNumber = readString(),
                geolocation = readParcelable(Geolocation::class.java.classLoader)
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<Evidence>(size)
    }
}
