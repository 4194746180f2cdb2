/*
 * Holds the state of an evidence upload so it can travel through an Android Parcel: the main
 * payload, the chosen evidence type, picture, attachment and selfie UUIDs, an optional NFC
 * document, contact details and a web view flag. writeToParcel and the nested creator must agree
 * field by field. Each nullable list, map or document is preceded by a 0/1 presence marker, and
 * each collection by its size, and the creator reads them back in exactly that order. equals,
 * hashCode and toString each cover all ten fields, giving the class value semantics.
 */
package com.selvemex.idk.internal

import android.os.Parcel
import android.os.Parcelable
import com.selvemex.sdk.EvidenceType
import com.selvemex.sdk.EvidenceUploadPayload
import java.util.UUID
import kotlinx.parcelize.parcelableCreator

internal class EvidenceUploadContext constructor(
        val mainPayload: EvidenceUploadPayload,
        val selectedEvidenceType: EvidenceType?,
        val pictures: List<UUID>?,
        val attachments: Map<EvidenceUploadPayload, List<UUID>>?,
        val nfcDocument: NfcDocument?,
        val selfies: List<UUID>?,
        val selfieRecording: UUID?,
        val email: String?,
        val phoneNumber: String?,
        val startedFromWebView: Boolean
) : Parcelable {

    /**
     * No field is a file descriptor, so the content flags are zero.
     */
    override fun describeContents(): Int = 0

    /**
     * Compares the fields in declaration order and returns false at the first mismatch; list and
     * map fields use their own structural equality.
     */
    override operator fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is EvidenceUploadContext) {
            return false
        }

        if (mainPayload != other.mainPayload) {
            return false
        }
        if (selectedEvidenceType != other.selectedEvidenceType) {
            return false
        }
        if (pictures != other.pictures) {
            return false
        }
        if (attachments != other.attachments) {
            return false
        }
        if (nfcDocument != other.nfcDocument) {
            return false
        }
        if (selfies != other.selfies) {
            return false
        }
        if (selfieRecording != other.selfieRecording) {
            return false
        }
        if (email != other.email) {
            return false
        }
        if (phoneNumber != other.phoneNumber) {
            return false
        }
        if (startedFromWebView != other.startedFromWebView) {
            return false
        }

        return true
    }

    /**
     * Folds each field into the result with the usual 31 multiplier, using 0 for a null field, so
     * equal contexts hash alike.
     */
    override fun hashCode(): Int {
        var result = mainPayload.hashCode()

        result = 31 * result + (selectedEvidenceType?.hashCode() ?: 0)
        result = 31 * result + (pictures?.hashCode() ?: 0)
        result = 31 * result + (attachments?.hashCode() ?: 0)
        result = 31 * result + (nfcDocument?.hashCode() ?: 0)
        result = 31 * result + (selfies?.hashCode() ?: 0)
        result = 31 * result + (selfieRecording?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (phoneNumber?.hashCode() ?: 0)
        // The boolean contributes 1 or 0, matching how it is written to the parcel.
        result = 31 * result + if (startedFromWebView) 1 else 0

        return result
    }

    override fun toString(): String {
        return "EvidenceUploadContext(" +
                "mainPayload=$mainPayload, " +
                "selectedEvidenceType=$selectedEvidenceType, " +
                "pictures=$pictures, " +
                "attachments=$attachments, " +
                "nfcDocument=$nfcDocument, " +
                "selfies=$selfies, " +
                "selfieRecording=$selfieRecording, " +
                "email=$email, " +
                "phoneNumber=$phoneNumber, " +
                "startedFromWebView=$startedFromWebView" +
                ")"
    }

    /**
     * The write order here is a contract with createFromParcel; adding, removing or reordering a
     * field on one side without the other shifts every later read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(mainPayload, flags)
        out.writeParcelable(selectedEvidenceType, flags)

        // A leading 0 marks null and 1 marks present, which keeps a null list distinct from an
        // empty one (1 followed by size 0).
        if (pictures == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(pictures.size)
            for (i in pictures.indices) {
                out.writeSerializable(pictures[i])
            }
        }

        if (attachments == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(attachments.size)
            // Each entry is written as its parcelable key, then the value list's size, then each
            // UUID, so the reader can rebuild the lists one key at a time.
            for (entry in attachments) {
                out.writeParcelable(entry.key, flags)
                val values = entry.value
                out.writeInt(values.size)
                for (i in values.indices) {
                    out.writeSerializable(values[i])
                }
            }
        }

        // The NFC document writes itself inline after the presence marker, and the creator reads
        // it back with the parcelize creator rather than readParcelable.
        if (nfcDocument == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            nfcDocument.writeToParcel(out, flags)
        }


        if (selfies == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(selfies.size)
            for (i in selfies.indices) {
                out.writeSerializable(selfies[i])
            }
        }
        // The recording UUID, email and phone number have no presence marker because
        // writeSerializable and writeString can encode null themselves.
        out.writeSerializable(selfieRecording)
        out.writeString(email)
        out.writeString(phoneNumber)
        out.writeInt(if (startedFromWebView) 1 else 0)
    }

    /**
     * Rebuilds a context by consuming the parcel in the same order writeToParcel produced it.
     */
    class EvidenceUploadContextCreator : Parcelable.Creator<EvidenceUploadContext> {
        override fun createFromParcel(parcel: Parcel): EvidenceUploadContext {
            // The main payload is required, so a null read fails here with a NullPointerException
            // instead of producing a half-built context.
            val mainPayload: EvidenceUploadPayload = parcel.readParcelable(EvidenceUploadContext::class.java.classLoader)!!
            val selectedEvidenceType: EvidenceType? = parcel.readParcelable(EvidenceUploadContext::class.java.classLoader)

            // A 0 marker yields null; otherwise the size is read and that many UUIDs follow, for
            // example 1, 2, uuidA, uuidB gives a list of two.
            val pictures = if (parcel.readInt() == 0) {
                null
            } else {
                val picturesSize = parcel.readInt()
                val picturesList = ArrayList<UUID>(picturesSize)
                for (i in 0 until picturesSize) {
                    picturesList.add(parcel.readSerializable() as UUID)
                }
                picturesList
            }

            val attachments = if (parcel.readInt() == 0) {
                null
            } else {
                val attachmentsSize = parcel.readInt()
                // LinkedHashMap keeps the entries in the order they were written, so iterating the
                // rebuilt map matches iterating the original.
                val attachmentsMap = LinkedHashMap<EvidenceUploadPayload, List<UUID>>(attachmentsSize)
                for (i in 0 until attachmentsSize) {
                    val key = parcel.readParcelable<EvidenceUploadPayload>(EvidenceUploadContext::class.java.classLoader)

                    val size = parcel.readInt()
                    val value = ArrayList<UUID>(size)
                    for (ii in 0 until size) {
                        value.add(parcel.readSerializable() as UUID)
                    }
                    // A null key throws IllegalStateException, because the map type does not allow
                    // null keys.
                    attachmentsMap[checkNotNull(key)] = value
                }
                attachmentsMap
            }

            // The test is inverted compared with the other blocks (nonzero means present), but the
            // 0/1 meaning is the same.
            val nfcDocument = if (parcel.readInt() != 0) {
                parcelableCreator<NfcDocument>().createFromParcel(parcel)
            } else {
                null
            }

            val selfies = if (parcel.readInt() == 0) {
                null
            } else {
                val selfiesSize = parcel.readInt()
                val selfiesList = ArrayList<UUID>(selfiesSize)
                for (i in 0 until selfiesSize) {
                    selfiesList.add(parcel.readSerializable() as UUID)
                }
                selfiesList
            }

            // The cast accepts null, mirroring writeSerializable(null) for an absent recording.
            val selfieRecording = parcel.readSerializable() as UUID?
            val email = parcel.readString()
            val phoneNumber = parcel.readString()
            // Any nonzero int is read as true, matching the 1/0 written for the flag.
            val startedFromWebView = parcel.readInt() != 0

            return EvidenceUploadContext(
                    mainPayload,
                    selectedEvidenceType,
                    pictures,
                    attachments,
                    nfcDocument,
                    selfies,
                    selfieRecording,
                    email,
                    phoneNumber,
                    startedFromWebView)
        }

        /**
         * Arrays start with null slots, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<EvidenceUploadContext?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EvidenceUploadContext> = EvidenceUploadContextCreator()
    }
}
