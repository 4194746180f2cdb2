package com.selvemex.sdk.network.resources

import u.h.a.k

import x.a.a.g
import x.a.a.n

/**
 * Data class, so equality and copy cover all five fields, each defaulting to null.
 */
@g(type = "claim")
data class ClaimSignRequestResource(
    @k(name = "smart_card_external_id") var smart_card_external_id: String? = null,
    @k(name = "pseudonym") var pseudonym: String? = null,
    @k(name = "location") var location: String? = null,
    @k(name = "reason") var reason: String? = null,
    @k(name = "source_device_id") var source_device_id: String? = null,
) : n()
