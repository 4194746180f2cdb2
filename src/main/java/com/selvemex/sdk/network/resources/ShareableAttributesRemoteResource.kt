package com.selvemex.sdk.network.resources

import remotetype.RemoteType

@RemoteType(type = "shareable_attributes")
internal class ShareableAttributesRemoteResource(val shareable: List<Shareable>? = null)
