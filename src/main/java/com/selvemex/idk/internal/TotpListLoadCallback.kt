/*
 * Receives a loaded TOTP list, sorts it and resumes the continuation with TotpResult2 wrappers,
 * flagging entries against the view model's current list.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.views.authenticatorlist.DDYTotpListViewModel
import com.selvemex.sdk.TOTP
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class TotpListLoadCallback(
        private val model: DDYTotpListViewModel,
        private val continuation: Continuation<List<TotpResult2>>
) : (List<TOTP>) -> Unit {

    override fun invoke(result: List<TOTP>) {
        val rawTotps = model.state.value?.totps?.map { it.totp }
        // A TOTP is flagged when an earlier list exists and does not contain its details yet
        continuation.resume(
                result.sortedWith(compareBy<TOTP>({ it.totpDetails?.issuer?.uppercase() }, { it.totpDetails?.accountName?.uppercase() }))
                        .map { totp -> TotpResult2(totp, (rawTotps != null) && (rawTotps.isEmpty() || rawTotps.none { it.totpDetails == totp.totpDetails }), false) })
    }
}
