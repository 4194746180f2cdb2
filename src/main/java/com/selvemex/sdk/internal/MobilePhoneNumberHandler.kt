/*
 * Acknowledges a phone-number resource by calling onDone; the resource content is not read, so the
 * callback learns only that a resource arrived.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.network.resources.MobilePhoneNumberRemoteResource

/**
 * MobilePhoneNumberRemoteResource resource handler.
 */

internal class MobilePhoneNumberHandler(
    private val onDone: () -> Unit
) : (MobilePhoneNumberRemoteResource) -> Unit {

    private fun handle(resource: MobilePhoneNumberRemoteResource) {
        onDone()
    }

    override fun invoke(p1: MobilePhoneNumberRemoteResource) {
        handle(p1)
    }

}
