/*
 * Resource of type "signing" with a required id and an optional payload, biometrics flag and
 * source_device_id.
 */
package com.selvemex.sdk.services.smartcard.remote.resources

import jsonapi.ResourceType

@ResourceType(type = "signing")
internal class Signing(
        val id: String,
        val payload: String? = null,
        val biometrics: Boolean? = null,
        val source_device_id: String? = null
)
