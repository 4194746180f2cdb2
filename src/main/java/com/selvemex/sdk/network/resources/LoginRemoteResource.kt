package com.selvemex.sdk.network.resources

import com.squareup.moshi.Json
import jsonapi.Resource
import jsonapi.ResourceType

/**
 * A login: sent with the username, the password (or the emailed OTP in its place) or a refresh
 * token, and read back with its state, its tokens and the authenticators included with it.
 */
@ResourceType(type = "login")
class LoginRemoteResource : Resource() {
    var state: String? = null
    var username: String? = null
    var password: String? = null
    var access_token: String? = null
    var refresh_token: String? = null

    @Json(name = "authenticators")
    var included_authenticators: List<AuthenticatorRemoteResource>? = null

    /** The key the included authenticators stand under: this login's own id. */
    val document: String?
        get() = id

    /** The authenticators included with this login's document, by its key. */
    val authenticators: Map<String?, List<AuthenticatorRemoteResource>>?
        get() = included_authenticators?.let { mapOf(document to it) }
}
