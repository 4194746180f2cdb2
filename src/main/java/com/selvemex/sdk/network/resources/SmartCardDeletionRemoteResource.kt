/*
 * Holds a nullable payload and source device id under resource type delete.
 */
package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "delete")
internal class SmartCardDeletionRemoteResource(
  @JvmField val payload: String? = null,
  @JvmField val source_device_id: String? = null,
)
