/*
 * Models the steps of an evidence upload as a closed set of Parcelable solution states, so a step
 * can be saved into and restored from a Parcel. Each subclass writes its fields by hand in
 * writeToParcel, and its CREATOR reads them back in exactly the same order and types. Any change
 * on one side must be mirrored on the other, or every later read is misaligned. Collections are
 * written as a count followed by their items, enum values by name, and UUIDs through Java
 * serialization. NFC outcomes are grouped under the nested NfcStep sealed class.
 */
package com.selvemex.idk.internal

import android.os.Parcel
import android.os.Parcelable
import com.selvemex.sdk.EvidenceDocumentType
import com.selvemex.sdk.EvidenceType
import com.selvemex.sdk.EvidenceUploadPayload
import java.util.UUID
import kotlinx.parcelize.parcelableCreator

/**
 *  The current "step" an upload is in
 */
internal sealed class UploadStep : Solution, Parcelable {
    /**
     * Initial has no state; its parcel holds a single int that the creator reads and discards, so
     * the reader consumes what the writer produced, and deserialising always yields the same
     * singleton.
     */
    object Initial : UploadStep(), Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Initial> = object : Parcelable.Creator<Initial> {
            override fun createFromParcel(parcel: Parcel): Initial {
                parcel.readInt()
                return Initial
            }

            override fun newArray(size: Int): Array<Initial?> {
                return arrayOfNulls(size)
            }
        }
    }
    data class Selected(val evidenceType: EvidenceType, val exhaustedEvidenceTypes: Set<EvidenceType>, val introducedDocumentTypes: Set<EvidenceDocumentType>) : UploadStep() {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Wire layout: evidenceType as a Parcelable, then the exhausted set as a count and its
         * items, then the document types as a count and each enum name. For evidenceType E,
         * exhausted {A, B} and one document type D, this is E, 2, A, B, 1, "D".
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(evidenceType, flags)
            out.writeInt(exhaustedEvidenceTypes.size)
            exhaustedEvidenceTypes.forEach {
                out.writeParcelable(it, flags)
            }
            out.writeInt(introducedDocumentTypes.size)
            introducedDocumentTypes.forEach {
                // Document types travel by name, so restoring them relies on valueOf, which throws
                // if the name no longer matches a constant.
                out.writeString(it.name)
            }
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Selected> = object : Parcelable.Creator<Selected> {
                override fun createFromParcel(parcel: Parcel): Selected {
                    // The !! makes a missing evidence type fail with a NullPointerException
                    // instead of building a Selected without one; Selected's own class loader is
                    // used to resolve the Parcelable class.
                    val evidenceType = parcel.readParcelable<EvidenceType>(Selected::class.java.classLoader)!!
                    // mutableSetOf keeps insertion order, so the restored sets iterate in the
                    // order they were written.
                    val exhaustedEvidenceTypes = mutableSetOf<EvidenceType>()
                    val exhaustedTypesSize = parcel.readInt()
                    for (i in 0 until exhaustedTypesSize) {
                        val item = parcel.readParcelable<EvidenceType>(Selected::class.java.classLoader)!!
                        exhaustedEvidenceTypes.add(item)
                    }
                    val introducedDocumentTypes = mutableSetOf<EvidenceDocumentType>()
                    val introducedDocumentTypesSize = parcel.readInt()
                    for (i in 0 until introducedDocumentTypesSize) {
                        val item = EvidenceDocumentType.valueOf(parcel.readString()!!)
                        introducedDocumentTypes.add(item)
                    }

                    return Selected(evidenceType, exhaustedEvidenceTypes, introducedDocumentTypes)
                }
                override fun newArray(size: Int): Array<Selected?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
    /**
     * Either contact field may be null; writeString records null and readString returns it as
     * null, so a missing email or phone survives a round trip.
     */
    data class ContactDetails(val email: String?, val phoneNumber: String?) : UploadStep() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(email)
            out.writeString(phoneNumber)
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<ContactDetails> = object : Parcelable.Creator<ContactDetails> {
                override fun createFromParcel(parcel: Parcel): ContactDetails {
                    val email = parcel.readString()
                    val phoneNumber = parcel.readString()
                    return ContactDetails(email, phoneNumber)
                }
                override fun newArray(size: Int): Array<ContactDetails?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
    data class Pictures(val pictures: List<UUID>, val pictureCropordinates: CropCoordinates) : UploadStep() {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Layout: picture count, each UUID serialised, then the crop percentage and the aspect
         * ratio as two floats.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(pictures.size)
            for (item in pictures) {
                out.writeSerializable(item)
            }
            // The crop fields are written inline but read back through CropCoordinates.CREATOR, so
            // that creator must read exactly these two floats in this order; otherwise the reader
            // drifts out of step.
            out.writeFloat(pictureCropordinates.horizontalCropPercentage)
            out.writeFloat(pictureCropordinates.aspectRatio)
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Pictures> = object : Parcelable.Creator<Pictures> {
                override fun createFromParcel(parcel: Parcel): Pictures {
                    val pictures = mutableListOf<UUID>()
                    val size = parcel.readInt()
                    for (i in 0 until size) {
                        // Every element was written from a non-null UUID, so the cast holds for
                        // parcels written by this class.
                        pictures.add(parcel.readSerializable() as UUID)
                    }
                    val pictureCropordinates = CropCoordinates.CREATOR.createFromParcel(parcel)
                    return Pictures(pictures, pictureCropordinates)
                }
                override fun newArray(size: Int): Array<Pictures?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
    data class SelfieCaptured(val selfies: List<UUID>, val pictureCropordinates: CropCoordinates, val selfieRecording: UUID?) : UploadStep() {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Same layout as Pictures, followed by the optional recording.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(selfies.size)
            for (item in selfies) {
                out.writeSerializable(item)
            }
            out.writeFloat(pictureCropordinates.horizontalCropPercentage)
            out.writeFloat(pictureCropordinates.aspectRatio)
            // writeSerializable accepts null here, and the matching read casts to UUID?, so a
            // missing recording comes back as null rather than failing the cast.
            out.writeSerializable(selfieRecording)
        }

        companion object {
            @JvmField  val CREATOR: Parcelable.Creator<SelfieCaptured> = object : Parcelable.Creator<SelfieCaptured> {
                override fun createFromParcel(parcel: Parcel): SelfieCaptured {
                    val selfies = mutableListOf<UUID>()
                    val selfieSize = parcel.readInt()
                    for (i in 0 until selfieSize) {
                        selfies.add(parcel.readSerializable() as UUID)
                    }
                    val pictureCropordinates = CropCoordinates.CREATOR.createFromParcel(parcel)
                    val selfieRecording = parcel.readSerializable() as UUID?
                    return SelfieCaptured(selfies, pictureCropordinates, selfieRecording)
                }
                override fun newArray(size: Int): Array<SelfieCaptured?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
    data class Attachments(val attachments: Map<EvidenceUploadPayload, List<UUID>>) : UploadStep() {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Layout per map entry: the payload Parcelable, then its UUID count and UUIDs. For one
         * payload P with UUIDs u1 and u2, the parcel holds 1, P, 2, u1, u2.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(attachments.size)
            attachments.forEach {
                out.writeParcelable(it.key, flags)
                out.writeInt(it.value.size)
                for (item in it.value) {
                    out.writeSerializable(item)
                }
            }
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Attachments> = object : Parcelable.Creator<Attachments> {
                override fun createFromParcel(parcel: Parcel): Attachments {
                    val size = parcel.readInt()
                    // Lists are built as MutableList and handed over as the read-only Map type
                    // that Attachments declares; if two read keys are equal, the later entry
                    // replaces the earlier list.
                    val attachments = mutableMapOf<EvidenceUploadPayload, MutableList<UUID>>()

                    for (i in 0 until size) {
                        val evidence = parcel.readParcelable<EvidenceUploadPayload>(Attachments::class.java.classLoader)!!
                        val uuidSize = parcel.readInt()
                        val data = mutableListOf<UUID>()
                        for (j in 0 until uuidSize) {
                            val uuid = parcel.readSerializable() as UUID
                            data.add(uuid)
                        }
                        attachments[evidence] = data
                    }
                    return Attachments(attachments)
                }
                override fun newArray(size: Int): Array<Attachments?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
    /**
     * NfcStep groups three states: one carrying an NfcDocument and two that carry only the
     * document type they concern.
     */
    sealed class NfcStep : UploadStep() {
        internal data class NFCData(val nfcDocument: NfcDocument) : NfcStep() {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                // Delegates straight to NfcDocument with no wrapper, so reading must go through
                // NfcDocument's creator and not readParcelable.
                nfcDocument.writeToParcel(out, flags)
            }

            companion object {
                @JvmField val CREATOR: Parcelable.Creator<NFCData> = object : Parcelable.Creator<NFCData> {
                    override fun createFromParcel(parcel: Parcel): NFCData {
                        // parcelableCreator from kotlinx.parcelize returns NfcDocument's
                        // Parcelable creator, matching the direct writeToParcel call above.
                        val document = parcelableCreator<NfcDocument>().createFromParcel(parcel)
                        return NFCData(document)
                    }

                    override fun newArray(size: Int): Array<NFCData?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }
        /**
         * Cancellation carries only a document type, written as its enum name; reading uses
         * valueOf, and the !! turns a null string into a NullPointerException.
         */
        internal data class NFCCancelledByUser(val forDocumentType: EvidenceDocumentType) : NfcStep() {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(forDocumentType.name)
            }

            companion object {
                @JvmField val CREATOR: Parcelable.Creator<NFCCancelledByUser> = object : Parcelable.Creator<NFCCancelledByUser> {
                    override fun createFromParcel(parcel: Parcel): NFCCancelledByUser {
                        return NFCCancelledByUser(EvidenceDocumentType.valueOf(parcel.readString()!!))
                    }

                    override fun newArray(size: Int): Array<NFCCancelledByUser?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }
        /**
         * Shares NFCCancelledByUser's layout of one enum name; the bytes alone don't say which of
         * the two was written, so the creator the reader chooses decides.
         */
        internal data class NFCFailed(val forDocumentType: EvidenceDocumentType) : NfcStep() {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(forDocumentType.name)
            }

            companion object {
                @JvmField val CREATOR: Parcelable.Creator<NFCFailed> = object : Parcelable.Creator<NFCFailed> {
                    override fun createFromParcel(parcel: Parcel): NFCFailed {
                        return NFCFailed(EvidenceDocumentType.valueOf(parcel.readString()!!))
                    }

                    override fun newArray(size: Int): Array<NFCFailed?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }
    }
}
