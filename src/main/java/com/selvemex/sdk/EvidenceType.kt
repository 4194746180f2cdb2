package com.selvemex.sdk

import android.os.Parcel
import android.os.Parcelable

/**
 * Defines the documentType and method of evidence upload.
 *
 * @property documentType: [EvidenceDocumentType]
 * @property method: [EvidenceMethod]
 * @property provider: [EvidenceProvider]
 */
data class EvidenceType(
    /**
     * Used to identify the specific type of documentType. See [EvidenceDocumentType]
     */
    val documentType: EvidenceDocumentType,
    /**
     * Method used to upload the documentType. See [EvidenceMethod]
     */
    val method: EvidenceMethod,
    /**
     * Provider of the service used to collect the documentType. See [EvidenceProvider]
     */
    val provider: EvidenceProvider
) : Parcelable {

    constructor(
        documentType: EvidenceDocumentType,
        method: EvidenceMethod
    ) : this(
        documentType,
        method,
        when (method) {
            EvidenceMethod.PHOTO -> EvidenceProvider.Selvemex
            EvidenceMethod.NFC -> EvidenceProvider.ReadId
        }
    )

    override fun toString(): String =
        StringBuilder(50)
            .append(documentType.code)
            .append("")
            .append(method.code)
            .append("")
            .append(provider.code)
            .toString()

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(documentType.name)
        parcel.writeString(method.name)
        parcel.writeParcelable(provider, flags)
    }

    companion object {
        /** A chip read over NFC of each document type (provider ReadId, as the NFC method implies). */
        @JvmField
        val PASSPORT_NFC = EvidenceType(EvidenceDocumentType.PASSPORT, EvidenceMethod.NFC)
        @JvmField
        val DRIVING_LICENCE_NFC = EvidenceType(EvidenceDocumentType.DRIVING_LICENCE, EvidenceMethod.NFC)
        @JvmField
        val IDENTITY_CARD_EU_NFC = EvidenceType(EvidenceDocumentType.IDENTITY_CARD_EU, EvidenceMethod.NFC)

        @JvmField
        val CREATOR = object : Parcelable.Creator<EvidenceType> {
            override fun createFromParcel(parcel: Parcel) =
                EvidenceType(
                    EvidenceDocumentType.valueOf(parcel.readString()!!),
                    EvidenceMethod.valueOf(parcel.readString()!!),
                    parcel.readParcelable(EvidenceType::class.java.classLoader)!!
                )

            override fun newArray(size: Int) = arrayOfNulls<EvidenceType>(size)
        }

        @JvmStatic
        fun fromCode(code: String): EvidenceType {
            val parts = code.split(*charArrayOf(), limit = 3)
            val documentType = parts.getOrNull(0)?.let { EvidenceDocumentType.fromCode(it) } ?: throw SelvemexSDKError.InvalidInput
            val method = parts.getOrNull(1)?.let { EvidenceMethod.fromCode(it) } ?: throw SelvemexSDKError.InvalidInput
            val provider = parts.getOrNull(2)?.let { EvidenceProvider.fromCode(it) } ?: throw SelvemexSDKError.InvalidInput
            return EvidenceType(
                documentType,
                method,
                provider
            )
        }

        /** A photo of each document type (provider Selvemex, as the photo method implies). */
        @JvmField
        val PASSPORT = EvidenceType(EvidenceDocumentType.PASSPORT, EvidenceMethod.PHOTO)
        @JvmField
        val DRIVING_LICENCE = EvidenceType(EvidenceDocumentType.DRIVING_LICENCE, EvidenceMethod.PHOTO)
        @JvmField
        val IDENTITY_CARD_EU = EvidenceType(EvidenceDocumentType.IDENTITY_CARD_EU, EvidenceMethod.PHOTO)

        /**
         * Types that evidence links and uploads still name but that no [EvidenceDocumentType] and
         * [EvidenceMethod] of this SDK stand for (OCR reading, payslips, utility bills): null, so a
         * link asking for one gets no type for it and no evidence has one.
         */
        @JvmField
        val PASSPORT_OCR: EvidenceType? = null
        @JvmField
        val DRIVING_LICENCE_OCR: EvidenceType? = null
        @JvmField
        val IDENTITY_CARD_EU_OCR: EvidenceType? = null
        @JvmField
        val PAYSLIP: EvidenceType? = null
        @JvmField
        val UTILITY_BILL: EvidenceType? = null

        /** Every type above that this SDK stands for, in the order of the evidence link's type bits. */
        @JvmStatic
        fun values(): List<EvidenceType> = listOfNotNull(
            DRIVING_LICENCE, PASSPORT, IDENTITY_CARD_EU,
            DRIVING_LICENCE_OCR, PASSPORT_OCR, IDENTITY_CARD_EU_OCR,
            PASSPORT_NFC, DRIVING_LICENCE_NFC, IDENTITY_CARD_EU_NFC,
            PAYSLIP, UTILITY_BILL
        )
    }
}
