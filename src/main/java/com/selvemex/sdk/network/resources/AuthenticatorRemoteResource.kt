/*
 * Holds an authenticator resource of JSON:API type authenticator. Its @JvmField properties are
 * exposed to Java as plain public fields, and every value may be null.
 */
package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "authenticator")
class AuthenticatorRemoteResource(
    val id: String? = null,
    val authenticator_type: String? = null,
    val display_name: String? = null,
    @JvmField val authentication_token: String? = null,
    val name: String? = null,
    @JvmField val biometrics: Boolean? = null,
    @JvmField val source_device_id: String? = null,
)
