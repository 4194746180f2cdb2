package com.selvemex.sdk.network.resources

import com.selvemex.sdk.Geolocation

/**
 * The metadata form part of an evidence upload: where it was taken and whom to notify.
 */
class Metadata(
    val geolocation: Geolocation? = null,
    val notifications: List<Notification>? = null,
)
