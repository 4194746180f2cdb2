package com.selvemex.idk

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.selvemex.idk.internal.NoOpLogger
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.utils.SelvemexIDKError
import com.google.firebase.messaging.RemoteMessage

/**
 * configure defaults to NoOpLogger and returns the IDK so calls can chain. The flow methods return
 * an Intent for the caller to start, and report outcomes through the callbacks, where null is a
 * permitted HandleUriResult.
 */
interface IDK {
    /**
     * Configures the IDK with the given [secret] and [idkLogger]
     */
    fun configure(context: Context, secret: String, idkLogger: IDKLogger? = NoOpLogger): IDK

    /**
     * Starts the QR code scanning flow
     */
    fun scanQRCodeFlow(context: Context, title: String?, onSuccess: (HandleUriResult) -> Unit, onFailure: (SelvemexIDKError) -> Unit): Intent?

    /**
     * Handles the given [uri], reporting the outcome to [onSuccess] or [onFailure]
     */
    fun handleUri(context: Context, uri: Uri, onSuccess: (HandleUriResult) -> Unit, onFailure: (SelvemexIDKError) -> Unit): Intent?

    /**
     * Handles a deep link [intent], reporting the outcome to [onSuccess] or [onFailure]
     */
    fun handleDeepLink(context: Context, intent: Intent, onSuccess: (HandleUriResult) -> Unit, onFailure: (SelvemexIDKError) -> Unit): Intent?

    /**
     * Notifies the IDK that a new firebase token has been received
     */
    fun handleNewFirebaseToken(token: String)

    /**
     * Notifies the IDK that a notification has been received
     */
    fun handleNotification(context: Context, message: RemoteMessage, onSuccess: () -> Unit, onFailure: (SelvemexIDKError) -> Unit)
}
