/*
 * Ignores the SDK response itself. If the deep link data has a picture URI, it reports that URI to
 * callback as OtherFlow; otherwise it does nothing.
 */
package com.selvemex.idk.internal

import android.net.Uri
import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.utils.SelvemexIDKResponse

internal class UriResultHandler2(private val response: DeepLinkData, private val callback: (DeepLinkData, HandleUriResult) -> Unit) : (SelvemexIDKResponse) -> Unit {
    override fun invoke(it: SelvemexIDKResponse) {
        response.pictureUri()?.let { uri: Uri ->
            callback(response, HandleUriResult.OtherFlow(uri))
        }
    }
}
