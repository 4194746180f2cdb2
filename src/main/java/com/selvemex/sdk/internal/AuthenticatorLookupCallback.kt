/*
 * Reports whether any card in a list has the given authenticator ID, passing true or false to the
 * callback; an empty list gives false.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SmartCard

internal class AuthenticatorLookupCallback(
    private val callback: (Boolean) -> Unit,
    private val authenticatorId: String,
) : (List<SmartCard>) -> Unit {

    override fun invoke(smartCardList: List<SmartCard>) {
        val found = smartCardList.firstOrNull { it.authenticatorId == authenticatorId } != null
        callback(found)
    }
}
