/*
 * Carries the biometrics resource state as an enabled flag, an authentication token and a source
 * device id, all nullable.
 */
package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "biometrics")
class BiometricsRemoteResource(
    @JvmField val enabled: Boolean? = null,
    @JvmField val authentication_token: String? = null,
    @JvmField val source_device_id: String? = null,
)
