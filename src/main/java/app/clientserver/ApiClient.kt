/*
 * Sends metadata lookups for a read session to a server and answers repeated lookups from caches
 * kept in the session itself. Each fetch method checks its cache, builds the body (encrypted when
 * a certificate is set), opens a connection with createConnection, adds the session authorization
 * header and enqueues a success and an error callback. Those callbacks, not the fetch methods,
 * fill the caches through putCache and record call timing in the session's Metadata, which the
 * companion helpers create on first use.
 */
package app.clientserver

import app.body.Body
import app.body.RequestPayloadAdapter
import app.dispatch.CallbackAdapter
import androidx.camera.camera2.interop.d_2
import androidx.camera.camera2.interop.f_2
import androidx.camera.core.impl.utils.futures.a
import app.request.DeviceNfcLocationRequest
import app.request.EdlDocumentInfoRequest
import app.request.IcaoDocumentInfoRequest
import handlers.EdlSuccessHandler
import handlers.IcaoSuccessHandler
import httprequest.HttpRequest
import auth.AuthConfig
import config.ConnectorConfiguration
import nl.galtatia.mrtd.model.API
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.ReadIDSessionInternalStateProxy
import nl.galtatia.mrtd.model.api.APICall
import nl.galtatia.mrtd.model.api.Metadata
import callbacks.EdlErrorCallback
import java.io.IOException
import java.io.Serializable
import java.net.MalformedURLException
import java.net.URL
import java.security.cert.Certificate

internal class ApiClient(connectorConfiguration: ConnectorConfiguration, certificate: Certificate?) {
    private val configuration: ConnectorConfiguration = connectorConfiguration
    /**
     * When set, each fetch method wraps its request body in EncryptedRequestBody for this
     * certificate; when null the body is sent unencrypted.
     */
    private val certificate: Certificate? = certificate

    @Throws(IOException::class)
    fun createConnection(
        endpoint: String,
        responseContentType: String,
        body: Body,
    ): HttpRequest {
        // Requires the configuration to be an AuthConfig; any other implementation makes this cast
        // throw ClassCastException, which the fetch methods pass to their error handler.
        val baseUrl = (configuration as AuthConfig).baseUrl
        val endpointURL = try {
            // Resolved like a relative link: a base path ending in a slash keeps its last segment,
            // one without a trailing slash has it replaced by the endpoint; if resolution fails
            // the base URL itself is used.
            URL(baseUrl, endpoint)
        } catch (e: MalformedURLException) {
            baseUrl
        }

        return HttpRequest(
            endpointURL,
            configuration,
            body,
            arrayOf(responseContentType),
        )
    }

    @Suppress("DEPRECATION")
    fun fetchDeviceLocation(
        readIDSession: ClientReadIDSession,
        jwtToken: String,
        request: DeviceNfcLocationRequest,
        successHandler: a,
        errorHandler: d_2,
    ) {
        // Uses containsKey rather than a null check because DeviceLocationErrorCallback caches a
        // 404 as null; that null is returned here as no location without another network call.
        val cache = cacheFor(readIDSession, "DeviceLocationCache")
        if (cache.containsKey(request)) {
            successHandler.onSuccess(cache[request])
            return
        }

        try {
            // The request payload is encrypted when a certificate is configured
            val requestBody: Body = RequestPayloadAdapter(request).let { body ->
                certificate?.let { EncryptedRequestBody(body, it) } ?: body
            }
            val connection = createConnection(
                "metadata/device/nfclocation",
                "text/plain",
                requestBody,
            )

            // The JWT is turned into the header value by HttpRequest.authorization; unlike the
            // document lookups, this request leaves the connection's timeouts unchanged.
            HttpRequest.authorization(jwtToken).let {
                connection.connection.addRequestProperty(
                    "X-Galtatia-Session-Authorization",
                    it
                )
            }

            // Taken just before execute so the success callback can store the round-trip time in
            // the session metadata.
            val startTimeMillis = System.currentTimeMillis()
            connection.execute().enqueue(
                DeviceLocationCallback(readIDSession, startTimeMillis, request, successHandler, errorHandler),
                DeviceLocationErrorCallback(readIDSession, request, successHandler, errorHandler)
            )
        } catch (e: Exception) {
            // Convert exceptions to error callbacks
            errorHandler.onError(e)
        }
    }

    fun fetchEdlDocument(
        readIDSession: ClientReadIDSession,
        jwtToken: String,
        request: EdlDocumentInfoRequest,
        successHandler: EdlSuccessHandler,
        errorHandler: f_2,
    ) {
        // Return the cached response if this request was already answered
        (cacheFor(readIDSession, "EDLDocumentCache")[request] as ByteArray?)?.let {
            successHandler.onSuccess(it)
            return
        }

        try {
            val requestBody: Body = RequestPayloadAdapter(request).let { body ->
                certificate?.let { EncryptedRequestBody(body, it) } ?: body
            }
            val connection = createConnection(
                "metadata/document/edl/information",
                "application/octet-stream",
                requestBody,
            )
            connection.connection.apply {
                // Fixed limits of 500 ms to connect and 1500 ms to read, so a slow server fails
                // the lookup quickly through the error callback.
                connectTimeout = 500
                readTimeout = 1500
                addRequestProperty("X-Galtatia-Session-Authorization", HttpRequest.authorization(jwtToken))
            }

            val startTimeMillis = System.currentTimeMillis()
            connection.execute().enqueue(
                EdlDocumentCallback(readIDSession, startTimeMillis, request, successHandler, errorHandler),
                EdlErrorCallback(this, readIDSession, errorHandler)
            )
        } catch (e: Exception) {
            // Convert exceptions to error callbacks
            errorHandler.onError(e)
        }
    }

    fun fetchIcaoDocument(
        readIDSession: ClientReadIDSession,
        jwtToken: String,
        request: IcaoDocumentInfoRequest,
        successHandler: IcaoSuccessHandler,
        errorHandler: CallbackAdapter,
    ) {
        // Return the cached response if this request was already answered
        (cacheFor(readIDSession, "ICAODocumentCache")[request] as ByteArray?)?.let {
            // Same cache rule as the EDL lookup, but a separate ICAODocumentCache map, so EDL and
            // ICAO requests never share entries.
            successHandler.onSuccess(it)
            return
        }

        try {
            val requestBody: Body = RequestPayloadAdapter(request).let { body ->
                certificate?.let { EncryptedRequestBody(body, it) } ?: body
            }
            val connection = createConnection(
                "metadata/document/icao/information",
                "application/octet-stream",
                requestBody,
            )
            connection.connection.apply {
                connectTimeout = 500
                readTimeout = 1500
                addRequestProperty("X-Galtatia-Session-Authorization", HttpRequest.authorization(jwtToken))
            }

            val startTimeMillis = System.currentTimeMillis()
            // IcaoDocumentCallback writes its timing into the same document-info APICall as the
            // EDL lookup, so the session keeps only the latest of the two.
            connection.execute().enqueue(
                IcaoDocumentCallback(readIDSession, startTimeMillis, request, successHandler, errorHandler),
                CheckEntry(this, readIDSession, errorHandler)
            )
        } catch (e: Exception) {
            // Convert exceptions to error callbacks
            errorHandler.onError(e)
        }
    }

    companion object {

        /**
         * Returns the live map stored in the session, so writes persist for the session; if the
         * slot is empty or holds a non-HashMap, a new map replaces it.
         */
        fun cacheFor(session: ReadIDSession, cacheName: String): HashMap<Any?, Any?> {
            val cached =
                ReadIDSessionInternalStateProxy.getInternalState(session, cacheName)
            return if (cached is HashMap<*, *>) {
                // TODO: unchecked cast
                cached as HashMap<Any?, Any?>
            } else {
                HashMap<Any?, Any?>().also {
                    ReadIDSessionInternalStateProxy.setInternalState(session, cacheName, it)
                }
            }
        }

        /**
         * Stores a result, possibly null, under the request key; a later put with an equal key
         * overwrites the earlier result.
         */
        fun putCache(
            session: ClientReadIDSession,
            cacheName: String,
            key: Serializable?,
            result: Serializable?
        ) {
            cacheFor(session, cacheName)[key] = result
        }

        /**
         * Returns the getDocumentInfo record shared by the EDL and ICAO callbacks, creating it and
         * the metadata if absent.
         */
        @Suppress("DEPRECATION")
        fun ensureDocumentInfo(session: ClientReadIDSession): APICall {
            val metadata = ensureMetadata(session)
            if (metadata.getDocumentInfo == null) {
                metadata.getDocumentInfo = APICall()
            }

            return metadata.getDocumentInfo
        }

        /**
         * Creates the session's API and Metadata on first use so callers can write timing fields
         * without null checks; later calls return the same Metadata.
         */
        fun ensureMetadata(readIDSession: ClientReadIDSession): Metadata {
            if (readIDSession.api == null) {
                readIDSession.api = API()
            }

            val api = readIDSession.api
            if (api.metadata == null) {
                api.metadata = Metadata()
            }

            return api.metadata
        }
    }
}
