/*
 * Remote model of a smart card authenticator; all seven fields are nullable Strings defaulting to
 * null, so expired_at stays raw text.
 */
package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "smart_card_authenticator")
internal class SmartCardAuthenticatorRemoteResource(
    val id: String? = null,
    @JvmField val smart_card_external_id: String? = null,
    @JvmField val device_external_id: String? = null,
    @JvmField val activation_code: String? = null,
    @JvmField val authenticator_id: String? = null,
    val friendly_state: String? = null,
    val expired_at: String? = null,
)
