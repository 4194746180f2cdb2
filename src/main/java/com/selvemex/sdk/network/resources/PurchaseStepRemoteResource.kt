/*
 * One step of a purchase progress; name is the only non-null field.
 */
package com.selvemex.sdk.network.resources

internal class PurchaseStepRemoteResource internal constructor(
    val name: String, // mandatory
    val status: String? = null,
    val actions: List<PurchaseActionRemoteResource>? = null,
)
