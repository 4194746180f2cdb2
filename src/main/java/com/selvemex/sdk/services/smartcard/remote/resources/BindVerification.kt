package com.selvemex.sdk.services.smartcard.remote.resources

import resource.RemoteResource

/**
 * All fields default to null, so partial resources still construct.
 */
@RemoteResource(type = "bind_verification")
internal class BindVerification(
        var payload: String? = null,
        val wrapped_decrypted_puc: String? = null
)
