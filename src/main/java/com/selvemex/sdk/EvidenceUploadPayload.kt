package com.selvemex.sdk

import android.os.Parcel
import android.os.Parcelable

/**
 * What an evidence upload link asks for: the upload id, the evidence types accepted, the number
 * of attachment pages (null: none), the selfie to take, whom to notify and the location setting.
 */
data class EvidenceUploadPayload(
    val id: String,
    val types: List<EvidenceType>,
    val pages: Int?,
    val includeSelfieType: SelfieType?,
    val notificationMethods: List<NotificationMethod>?,
    val locationSetting: LocationSetting?,
) : Parcelable {

    /** The evidence types accepted (the evidence upload and the workflow read them by this name). */
    val allowedEvidenceTypes: List<EvidenceType>
        get() = types

    /** The selfie to take, or null when none is asked for. */
    val selfie: SelfieType?
        get() = includeSelfieType

    /** Whom to notify, or null when no notification is asked for. */
    val notificationMethod: List<NotificationMethod>?
        get() = notificationMethods

    /** The location setting, or null when no location is asked for. */
    val geolocation: LocationSetting?
        get() = locationSetting

    /** The id the upload is sent under. */
    val evidenceUploadId: String
        get() = id

    /**
     * The issuing countries accepted per document type. The evidence upload link names none, so
     * no document type is limited to countries.
     */
    val allowedEvidenceCountries: Map<EvidenceDocumentType, List<String>>
        get() = emptyMap()

    /** The number of attachment pages asked for, or null when no attachment is asked for. */
    val attachmentPages: Int?
        get() = pages

    /** True when both payloads are for the same upload. */
    fun uploadIdEquals(other: EvidenceUploadPayload): Boolean = id == other.id

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeTypedList(types)
        parcel.writeValue(pages)
        parcel.writeString(includeSelfieType?.name)
        parcel.writeStringList(notificationMethods?.map { it.name })
        parcel.writeParcelable(locationSetting, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<EvidenceUploadPayload> {
        override fun createFromParcel(parcel: Parcel): EvidenceUploadPayload = EvidenceUploadPayload(
            parcel.readString()!!,
            parcel.createTypedArrayList(EvidenceType.CREATOR)!!,
            parcel.readValue(Int::class.java.classLoader) as Int?,
            parcel.readString()?.let { SelfieType.valueOf(it) },
            parcel.createStringArrayList()?.map { NotificationMethod.valueOf(it) },
            parcel.readParcelable(LocationSetting::class.java.classLoader),
        )

        override fun newArray(size: Int): Array<EvidenceUploadPayload?> = arrayOfNulls(size)
    }
}
