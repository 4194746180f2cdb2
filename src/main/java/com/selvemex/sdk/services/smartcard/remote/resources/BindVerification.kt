/*
 * Resource of type "bind_verification" with a reassignable payload and a read-only
 * wrapped_decrypted_puc, both optional.
 */
package com.selvemex.sdk.services.smartcard.remote.resources

import jsonapi.ResourceType

@ResourceType(type = "bind_verification")
internal class BindVerification(
        var payload: String? = null,
        val wrapped_decrypted_puc: String? = null
)
