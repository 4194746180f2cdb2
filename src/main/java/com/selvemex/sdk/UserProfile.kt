/*
 * Holds a user's profile: name, email, optional picture URL, and optional address, phone and
 * details, which Attribute enumerates.
 */
package com.selvemex.sdk

import java.net.URL

data class UserProfile(
        val displayName: String,
        val emailAddress: String,
        val profilePictureUrl: URL?,
        val address: Address? = null,
        val mobilePhone: MobilePhone? = null,
        val personDetails: PersonDetails? = null
) {
    enum class Attribute {
        ADDRESS,
        DETAILS,
        PHONE
    }
}
