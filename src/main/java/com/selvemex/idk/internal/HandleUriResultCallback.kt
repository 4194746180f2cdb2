/*
 * Callback that ignores the response it gets and always reports EmptyFlow for the deep-link
 * session captured at construction.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.utils.SelvemexIDKResponse

internal class HandleUriResultCallback(private val session: DeepLinkData,
                                       private val callback: (DeepLinkData, HandleUriResult) -> Unit): (SelvemexIDKResponse) -> Unit {

    override fun invoke(response: SelvemexIDKResponse) = callback(session, HandleUriResult.EmptyFlow)
}
