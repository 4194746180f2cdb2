/*
 * Maps a requester's description text to a device kind, with null or unknown text defaulting to
 * OTHER, so "self" becomes LOCAL.
 */
package com.selvemex.sdk

enum class RequesterDevice(val stringDescription: String) {

    LOCAL("self"),
    OTHER("other"),
    WEB("web");

    companion object {
        fun fromString(string: String?) : RequesterDevice {
            return RequesterDevice.values().find {
                it.stringDescription == string }
                ?: OTHER
        }
    }
}
