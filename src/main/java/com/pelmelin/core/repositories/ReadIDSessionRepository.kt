/*
 * Opens a client-server session for a Flow by building an AuthConfig and sending a getConfig
 * request through a SessionManager. The order matters: certificate trust is set up first when the
 * flow uses pinning, then the base URL, credentials and encryption pins are written into the
 * config, and only then is the manager created and the request sent. The outcome is reported only
 * through the completion or error handler passed in. A malformed base URL is the one failure that
 * is thrown to the caller.
 */
package com.pelmelin.core.repositories

import android.content.Context

import androidx.annotation.Keep
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting

import auth.AuthConfig
import app.clientserver.SessionManager
import app.common.ErrorCallback
import app.data.CallbackDispatcher
import androidx.camera.core.x0_2
import httprequest.HttpRequest
import connector.CompletionHandler

import com.pelmelin.core.flows.base.Flow

import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.security.cert.CertificateException

@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class ReadIDSessionRepository @VisibleForTesting internal constructor(
    private val mrtdSessionManagerFactory: (mrtdConfiguration: AuthConfig) -> SessionManager,
) {
    /**
     * The default constructor passes the SessionManager constructor straight in as the factory,
     * while the primary constructor lets tests supply their own factory.
     */
    internal constructor() : this({ mrtdConfiguration -> SessionManager(mrtdConfiguration) })

    fun getNewReadIDSession(
        context: Context,
        flow: Flow,
        completionHandler: CompletionHandler,
        errorHandler: ErrorCallback
    ) {
        // A pinning failure goes to errorHandler, and the early return means no config is built
        // and no request is sent.
        if (flow.shouldUsePinning) {
            try {
                HttpRequest.TrustSetup.setupTrust(context)
            } catch (e: CertificateException) {
                errorHandler.onError(e)
                return
            }
        }
        val mrtdConfiguration = AuthConfig()
        try {
            mrtdConfiguration.baseUrl = URL(flow.baseURL)
        } catch (e: MalformedURLException) {
            // A bad URL is thrown to the caller rather than sent to errorHandler, so callers must
            // handle both paths.
            throw IllegalArgumentException("Malformed URL configuring MRTD session manager")
        }
        flow.accessKey?.let {
            mrtdConfiguration.accessKey = it
            // auth type for access-key sessions
            mrtdConfiguration.authType = 1
        }
        // This block runs after the access-key block, so if a flow supplies both, the OAuth auth
        // type is the one that stays.
        flow.getOAuthToken()?.let {
            mrtdConfiguration.oAuthToken = it
            // auth type for OAuth token sessions
            mrtdConfiguration.authType = 4
        }
        // Each pin is appended to the config's existing collection, and a null list adds nothing.
        flow.getApplicationLevelEncryptionPins()?.let {
            it.forEach { key ->
                mrtdConfiguration.applicationLevelEncryptionPins.add(key)
            }
        }
        val sevesSession = mrtdSessionManagerFactory(mrtdConfiguration)
        // The dispatcher gets the process-wide context instead of the possibly short-lived one
        // that was passed in.
        val applicationContext = context.applicationContext
        try {
            sevesSession
                .newRequest("getConfig()")
                .execute()
                .subscribe(
                    CallbackDispatcher(
                        sevesSession,
                        applicationContext,
                        completionHandler,
                        errorHandler,
                        2
                    ),
                    x0_2(sevesSession, errorHandler)
                )
        } catch (ioe: IOException) {
            ioe.message
            // An IOException from building or running the request is sent through the session's
            // postError to errorHandler and is not rethrown.
            sevesSession.postError(errorHandler, ioe)
        }
    }
}
