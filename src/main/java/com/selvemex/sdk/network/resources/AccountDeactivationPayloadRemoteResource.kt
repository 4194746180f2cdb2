/*
 * Models a deactivation_request resource whose fields are all optional strings, null until set.
 */
package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "deactivation_request")
internal data class AccountDeactivationPayloadRemoteResource(
    var id: String? = null,
    var confirmation_code_sent_at: String? = null,
    var confirmed_at: String? = null,
    @JvmField var confirmation_code: String? = null
)
