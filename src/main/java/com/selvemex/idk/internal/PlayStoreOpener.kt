/*
 * Opens the store listing for the app's own package by starting a VIEW intent with an http URL
 * that ends in the package name.
 */
package com.selvemex.idk.internal

import android.content.Context
import android.content.Intent
import android.net.Uri

internal class PlayStoreOpener(private val context: Context) : () -> Unit {

    fun openPlayStore() {
        val baseUrl = "http://play.google.com/store/apps/details?id="
        val httpUri = Uri.parse("$baseUrl${context.packageName}")
        context.startActivity(Intent(Intent.ACTION_VIEW, httpUri))
    }

    /**
     * Invoking the object as a function does the same as calling openPlayStore.
     */
    override fun invoke() {
        openPlayStore()
    }
}
