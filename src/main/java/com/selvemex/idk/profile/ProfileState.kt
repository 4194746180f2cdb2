package com.selvemex.idk.profile

import com.selvemex.idk.internal.UserDetails
import com.selvemex.sdk.SmartCard

/**
 * What the profile screen shows: the last used [smartCard], or the user's [details] as the back
 * end gives them, with the address's [country] code apart so the screen can name the country in
 * the user's language.
 */
internal data class ProfileState(
    val smartCard: SmartCard? = null,
    val details: UserDetails? = null,
    val country: String? = null
)
