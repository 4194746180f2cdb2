/*
 * Remote model of a purchase's progress; every field is nullable and defaults to null, and steps
 * nest step records.
 */
package com.selvemex.sdk.network.resources

import jsonapi.ResourceType

@ResourceType(type = "purchase_progress")
internal data class PurchaseProgressRemoteResource internal constructor(
    val id: String? = null,
    @JvmField val name: String? = null, // optional
    @JvmField val status: String? = null,
    val steps: List<PurchaseStepRemoteResource>? = null,
)
