package com.selvemex.sdk.services.smartcard.remote.resources

import resource.RemoteResource

/**
 * Only id is required; every other attribute defaults to null.
 */
@RemoteResource(type = "signing")
internal class Signing(
        val id: String,
        val payload: String? = null,
        val biometrics: Boolean? = null,
        val source_device_id: String? = null
)
