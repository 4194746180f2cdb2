/*
 * Resource of type "bind_preparation" with an optional payload and four optional key fields; the
 * rsa_pub_key fields are read-only and the phone_pub_key fields can be reassigned.
 */
package com.selvemex.sdk.services.smartcard.remote.resources

import jsonapi.ResourceType

@ResourceType(type = "bind_preparation")
internal class BindPreparation(
        val payload: String? = null,
        val rsa_pub_key_exp: String? = null,
        val rsa_pub_key_mod: String? = null,
        var phone_pub_key_exp: String? = null,
        var phone_pub_key_mod: String? = null
)
