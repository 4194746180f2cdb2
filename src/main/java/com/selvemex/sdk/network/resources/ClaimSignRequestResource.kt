/*
 * Serialises a JSON:API resource of type claim whose five nullable attributes map by Moshi to
 * snake_case JSON names and default to null, so any subset can be set.
 */
package com.selvemex.sdk.network.resources

import com.squareup.moshi.Json

import jsonapi.ResourceType
import jsonapi.Resource

@ResourceType(type = "claim")
data class ClaimSignRequestResource(
    @Json(name = "smart_card_external_id") var smart_card_external_id: String? = null,
    @Json(name = "pseudonym") var pseudonym: String? = null,
    @Json(name = "location") var location: String? = null,
    @Json(name = "reason") var reason: String? = null,
    @Json(name = "source_device_id") var source_device_id: String? = null,
) : Resource()
