/*
 * Serializable request that carries a device's manufacturer and model, with each field tagged by
 * its FieldName. equals and hashCode both use the two strings, so two requests for the same device
 * compare equal and hash alike.
 */
package request

import serialization.FieldName
import java.io.Serializable

class DeviceNFCLocationRequest(
    @field:FieldName("manufacturer")
    val manufacturer: String,
    @field:FieldName("deviceModel")
    val deviceModel: String
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceNFCLocationRequest) return false

        if (this.manufacturer != other.manufacturer) return false
        if (this.deviceModel != other.deviceModel) return false

        return true
    }

    override fun hashCode(): Int {
        var result = manufacturer.hashCode()
        result = 31 * result + deviceModel.hashCode()
        return result
    }

    override fun toString() = "DeviceNFCLocationRequest(manufacturer=$manufacturer, deviceModel=$deviceModel)"
}
