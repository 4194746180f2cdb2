/*
 * Wraps a single required, non-null profile picture string for the network resources.
 */
package com.selvemex.sdk.network.resources

import androidx.annotation.Keep

@Keep
internal data class ProfileLinks(
    val profile_picture: String
)
