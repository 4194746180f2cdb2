/*
 * Ignores the response and, only when the session yields a picture Uri, calls the callback with
 * the session and an OtherFlow result.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.utils.SelvemexIDKResponse

internal class UriResultHandler(
    private val session: DeepLinkData,
    private val callback: (DeepLinkData, HandleUriResult) -> Unit
) : (SelvemexIDKResponse) -> Unit {

    override fun invoke(response: SelvemexIDKResponse) {
        session.pictureUri()?.let { uri ->
            callback(session, HandleUriResult.OtherFlow(uri))
        }
    }
}
