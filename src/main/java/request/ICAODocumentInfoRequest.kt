/*
 * Serializable request that holds an ICAO document's code, issuing country, birth date and expiry
 * date as nullable strings, each tagged with its FieldName. equals compares the four fields in
 * order and returns false at the first difference, with null equal only to null.
 */
package request

import serialization.FieldName
import java.io.Serializable

class ICAODocumentInfoRequest(
    @field:FieldName("documentCode")
    val documentCode: String?,
    @field:FieldName("issuingCountry")
    val issuingCountry: String?,
    @field:FieldName("dateOfBirth")
    val dateOfBirth: String?,
    @field:FieldName("dateOfExpiry")
    val dateOfExpiry: String?
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ICAODocumentInfoRequest) return false

        if (this.documentCode != other.documentCode) return false
        if (this.issuingCountry != other.issuingCountry) return false
        if (this.dateOfBirth != other.dateOfBirth) return false
        if (this.dateOfExpiry != other.dateOfExpiry) return false

        return true
    }

    /**
     * The hash is computed as ((code × 31 + country) × 31 + birth) × 31 + expiry, with each null
     * field counted as 0 and Int overflow wrapping around, so fields that are equal give equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = documentCode?.hashCode() ?: 0
        result = 31 * result + (issuingCountry?.hashCode() ?: 0)
        result = 31 * result + (dateOfBirth?.hashCode() ?: 0)
        result = 31 * result + (dateOfExpiry?.hashCode() ?: 0)
        return result
    }


    override fun toString(): String = "ICAODocumentInfoRequest(documentCode=$documentCode, issuingCountry=$issuingCountry, dateOfBirth=$dateOfBirth, dateOfExpiry=$dateOfExpiry)"
}
