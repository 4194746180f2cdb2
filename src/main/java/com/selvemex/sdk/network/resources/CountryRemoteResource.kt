/*
 * Represents a country resource with an id, a name and a prefix, all nullable.
 */
package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "country")
class CountryRemoteResource(
    val id: String?,
    val name: String?,
    val prefix: String?
)
