/*
 * Wraps a nullable list of Shareable items under the shareable_attributes resource type.
 */
package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "shareable_attributes")
internal class ShareableAttributesRemoteResource(val shareable: List<Shareable>? = null)
