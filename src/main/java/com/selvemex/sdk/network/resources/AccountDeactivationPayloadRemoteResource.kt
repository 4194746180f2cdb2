package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "deactivation_request")
internal data class AccountDeactivationPayloadRemoteResource(
    val id: String? = null,
    val confirmation_code_sent_at: String? = null,
    val confirmed_at: String? = null,
    @JvmField val confirmation_code: String? = null
)
