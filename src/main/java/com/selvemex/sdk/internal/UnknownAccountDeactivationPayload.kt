/*
 * Adapts a call that returns an AccountRemoteResource: failure goes to `access$getLocale$p`, and
 * each nullable result goes to getInstance.getId together with both callbacks, as Stub does for
 * its purchase calls.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.resources.AccountRemoteResource

internal class UnknownAccountDeactivationPayload(private val failure: (SelvemexSDKError) -> Unit,
                                                 private val success: (AccountRemoteResource) -> Unit) : `access$getLocale$p`<AccountRemoteResource>(failure) {

    override fun component1(result: AccountRemoteResource?) = getInstance.getId(result, failure, success)
}
