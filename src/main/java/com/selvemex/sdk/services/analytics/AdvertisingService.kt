/*
 * Looks up the device advertising identifier on a new background thread and passes it to the
 * callback, or null if the lookup throws.
 */
package com.selvemex.sdk.services.analytics

import android.content.Context

import com.google.android.gms.ads.identifier.AdvertisingIdClient

internal class AdvertisingService(private val context: Context) {

    fun fetchAdsId(completion: (String?) -> Unit) {
        Thread {
            try {
                val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                // The callback runs on this worker thread, not on the caller's thread.
                completion(advertisingIdInfo.id)
            } catch (e: Exception) {
                e.printStackTrace()
                completion(null)
            }
        }.start()
    }
}
