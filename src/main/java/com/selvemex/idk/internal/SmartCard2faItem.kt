/*
 * Describes a smart card by id, name, device and type. Its equality and hash use all five
 * properties, so two items that match field for field are equal and hash alike.
 */
package com.selvemex.idk.internal

import com.selvemex.sdk.SmartCard

internal class SmartCard2faItem(override val id: String, override val name: String, val onDevice: Boolean, val deviceName: String, val smartCardType: SmartCard.Type) : NamedValue(id, name) {

    override fun toString(): String {
        return "SmartCard2fa(id=" + id + ", name=" + name + ", onDevice=" + onDevice + ", deviceName=" + deviceName + ", smartCardType=" + smartCardType + ")"
    }

    override fun hashCode(): Int {
        // Same 31-multiplier chain over the fields, in declaration order, that equals compares;
        // onDevice counts as 1 or 0.
        val i = id.hashCode() * 31
        var result = name.hashCode() + i
        result = result * 31 + (if (onDevice) 1 else 0)
        result = result * 31 + deviceName.hashCode()
        return result * 31 + smartCardType.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // A plain NamedValue with the same id and name is never equal to an item of this class.
        if (other !is SmartCard2faItem) {
            return false
        }
        if (id != other.id) {
            return false
        }
        if (name != other.name) {
            return false
        }
        if (onDevice != other.onDevice) {
            return false
        }
        if (deviceName != other.deviceName) {
            return false
        }
        return smartCardType == other.smartCardType
    }

}
