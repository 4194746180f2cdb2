package com.selvemex.sdk.network.resources

import remotetype.RemoteType

@RemoteType(type = "delete")
internal class SmartCardDeletionRemoteResource(
  @JvmField val payload: String? = null,
  @JvmField val source_device_id: String? = null,
)
