/*
 * Holds two client logo URLs, a plain one and a dark one, and either may be null.
 */
package com.selvemex.sdk.network.resources

import androidx.annotation.Keep

@Keep
internal data class PasswordlessLoginSessionLinks(
    val client_logo_url: String?,
    val client_dark_logo_url: String?,
)
