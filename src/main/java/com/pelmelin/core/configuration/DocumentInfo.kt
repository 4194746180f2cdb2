package com.pelmelin.core.configuration

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Information about the document needed to read NFC chip data.
 */
@Keep
class DocumentInfo : Serializable {

    /** The ICAO document code. */
    val documentCode: String

    /** The issuing country of the document. */
    val issuingCountry: String

    /** Date of birth on the document. */
    val dateOfBirth: String?

    /** Date of expiry on the document. */
    val dateOfExpiry: String?

    @get:JvmName("getEDLVersion")
    val edlVersion: String?

    constructor(documentCode: String, issuingCountry: String, dateOfBirth: String?, dateOfExpiry: String?) {
        // This constructor sets both dates and always leaves edlVersion null.
        this.documentCode = documentCode
        this.issuingCountry = issuingCountry
        this.dateOfBirth = dateOfBirth
        this.dateOfExpiry = dateOfExpiry
        this.edlVersion = null
    }

    /**
     * This constructor always leaves both dates null, so readers must null-check whichever fields
     * the other constructor sets.
     */
    constructor(documentCode: String, issuingCountry: String, edlVersion: String?) {
        this.documentCode = documentCode
        this.issuingCountry = issuingCountry
        this.dateOfBirth = null
        this.dateOfExpiry = null
        this.edlVersion = edlVersion
    }
}
