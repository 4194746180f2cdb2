package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "purchase")
internal class PurchaseRemoteResource internal constructor(
    val id: String? = null,
    val product_id: String? = null,
    @JvmField val pseudonym: String? = null,
    val status: String? = null,
    val created_at: String? = null,
    val updated_at: String? = null,
    val company_name: String? = null,
)
