/*
 * Serializable request that holds an EDL document's code, issuing country and version. All three
 * fields are nullable and each is tagged with its FieldName. equals compares all three fields, and
 * a null matches only a null.
 */
package request

import serialization.FieldName
import java.io.Serializable

class EDLDocumentInfoRequest(
    @field:FieldName("documentCode")
    val documentCode: String?,
    @field:FieldName("issuingCountry")
    val issuingCountry: String?,
    @field:FieldName("edlVersion")
    val edlVersion: String?
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EDLDocumentInfoRequest) return false

        if (this.documentCode != other.documentCode) return false
        if (this.issuingCountry != other.issuingCountry) return false
        if (this.edlVersion != other.edlVersion) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field hashes as 0, so a request whose three fields are all null hashes to 0.
        var result = documentCode?.hashCode() ?: 0
        result = 31 * result + (issuingCountry?.hashCode() ?: 0)
        result = 31 * result + (edlVersion?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "EDLDocumentInfoRequest(documentCode=$documentCode, issuingCountry=$issuingCountry, edlVersion=$edlVersion)"
}
