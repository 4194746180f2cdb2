/*
 * Builds HTTPS requests on HttpURLConnection and runs them in the background, returning the
 * response as a MimePart. The constructor fixes the method, timeouts and headers. execute then
 * hands a RequestCallable to a shared cached thread pool, which sends any body, parses a 200 or
 * 201 response and disconnects. All requests share a static sslSocketFactory that the constructor
 * reads, so TrustSetup.setupTrust must run before a request is built for its certificates to apply
 * to it. A process-wide CookieManager is installed when the companion is first initialized.
 */
package httprequest

import android.content.Context
import android.util.Base64
import android.util.Log
import app.body.Body
import app.multipart.ResultTask
import auth.AuthConfig
import common.AuthType
import com.selvemex.R
import connector.ConnectorConfiguration
import mime.MimePart
import nl.galtatia.iddoc.connector.http.HttpException
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.IOException
import java.net.CookieHandler
import java.net.CookieManager
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory

/**
 * The constructor fully configures the connection without opening it; the request is only sent
 * when RequestCallable.call runs.
 */
class HttpRequest(requestURL: URL, config: ConnectorConfiguration, requestBody: Body? = null, accept: Array<String>? = null) {
    val connection: HttpURLConnection
    val requestBody: Body?

    init {

        this.requestBody = requestBody

        val urlConnection = requestURL.openConnection()
        // A plain http URL yields a non-HTTPS connection and is rejected here, before any header
        // is set.
        if (urlConnection !is HttpsURLConnection) throw IllegalArgumentException("Only HTTPS allowed")

        // The shared factory is read at construction, so replacing it later affects only requests
        // created afterwards.
        urlConnection.sslSocketFactory = sslSocketFactory

        connection = urlConnection
        connection.connectTimeout = 10000
        connection.readTimeout = 30000
        // Having a body is the only thing that chooses POST over GET.
        if (requestBody != null) {
            connection.requestMethod = "POST"
        } else {
            connection.requestMethod = "GET"
        }

        // The cast throws ClassCastException for any configuration that is not an AuthConfig.
        val authConfig = config as AuthConfig
        val authType = authConfig.authType
        // An authType of 0 has no method and ends in the error branch
        when (if (authType == 0) -1 else AuthType.ordinal(authType)) {
            2 -> {
                val (username, password) = arrayOf<String?>(null, null)
                val credentials = username + ":" + password
                connection.setRequestProperty("Authorization", Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP))
            }
            // The !! throws NullPointerException when no OAuth token is set; a token "abc" yields
            // "Bearer abc".
            3 -> connection.setRequestProperty("Authorization", bearerAuthorization(authConfig.oAuthToken!!))
            1 -> connection.setRequestProperty("Galtatia-SaaS-Authorization", null)
            0 -> connection.setRequestProperty("X-Galtatia-Authorization", authConfig.accessKey)
            else -> throw IOException("Unknown authorization method!")
        }


        if (accept == null) {
            connection.setRequestProperty("Accept", "application/json")
        } else {
            // For example ["application/json", "text/plain"] becomes "application/json,
            // text/plain", and an empty array becomes an empty header value.
            connection.setRequestProperty("Accept", accept.joinToString(", "))
        }
        connection.setRequestProperty("OData-Version", "4.0")

        connection.setRequestProperty("Connector-api-version", "2")
        // Body headers are set last, and setRequestProperty replaces earlier values, so a body
        // header named Accept would override the one above.
        if (requestBody != null) {
            val headers = requestBody.headers()
            if (headers != null) {
                for ((key, value) in headers.entries) {
                    connection.setRequestProperty(key, value)
                }
            }
        }
    }

    /**
     * Returns without waiting; the request runs on the shared executor.
     */
    fun execute(): ResultTask<MimePart> {
        val resultTask = ResultTask(RequestCallable())
        executor.execute(resultTask)
        return resultTask
    }

    /**
     * Inner class so it can use the outer connection and requestBody.
     */
    inner class RequestCallable : Callable<MimePart> {
        override fun call(): MimePart {
            try {
                if (requestBody != null) {
                    // HttpURLConnection requires doOutput before outputStream is requested, or it
                    // throws ProtocolException.
                    connection.doOutput = true
                    // use closes the buffered stream, flushing every body byte before the response
                    // code is read.
                    BufferedOutputStream(connection.outputStream).use { outputStream ->
                        requestBody.writeTo(outputStream)
                    }
                }

                // Reading the response code is what sends the request and waits for the status
                // line.
                val responseCode = connection.responseCode
                // Only 200 and 201 count as success; for example 204 or 302 goes to the
                // HttpException branch.
                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                    val responseHeaders = connection.headerFields
                    val inputStream = BufferedInputStream(connection.inputStream)
                    return MimePart.MimePartFactory.create(responseHeaders, inputStream)
                } else {
                    throw HttpException(responseCode, connection.responseMessage)
                }
            } finally {
                // Runs on success and on any exception, including HttpException.
                connection.disconnect()
            }
        }
    }



    /**
     * Builds a TLS context that trusts only the certificates bundled as a raw resource, then
     * installs it as the shared factory.
     */
    object TrustSetup {
        @JvmStatic
        fun setupTrust(context: Context) {
            // Load CAs from an InputStream
            val caInput = context.resources.openRawResource(R.raw.readid_certificates)
            // generateCertificates reads every certificate in the stream, not just the first.
            val ca: Collection<*> = CertificateFactory.getInstance("X.509").generateCertificates(caInput)
            try {
                caInput.close()
            } catch (ignore: IOException) {
            }
            // An empty resource would yield a trust store that accepts no server, so it fails
            // early instead.
            if (ca.isEmpty()) throw CertificateException("Input does not contain any certificates")

            // Create a KeyStore containing our trusted CAs
            val keyStoreType = KeyStore.getDefaultType()
            val keyStore: KeyStore

            try {
                keyStore = KeyStore.getInstance(keyStoreType)
            } catch (e: KeyStoreException) {
                Log.wtf("HttpRequest", "Error getting instance of default keystore type, should never happen", e)
                throw CertificateException("Error getting instance of default keystore type", e)
            }

            try {
                // Loading with null stream and password creates an empty keystore, ready for
                // entries.
                keyStore.load(null, null)
            } catch (e: NoSuchAlgorithmException) {
                Log.wtf("HttpRequest", "Error initializing keystore, should never happen", e)
                throw CertificateException("Error initializing keystore", e)
            } catch (e: IOException) {
                Log.wtf("HttpRequest", "Error initializing keystore, should never happen", e)
                throw CertificateException("Error initializing keystore", e)
            }

            for ((i, c) in ca.withIndex()) {
                try {
                    // Aliases follow stream order, so three certificates become ca0, ca1 and ca2.
                    keyStore.setCertificateEntry("ca$i", c as java.security.cert.Certificate)
                } catch (e: KeyStoreException) {
                    Log.wtf("HttpRequest", "Error initializing keystore, should never happen", e)
                    throw CertificateException("Error initializing keystore", e)
                }
            }

            val algorithm = TrustManagerFactory.getDefaultAlgorithm()
            val trustManagerFactory: TrustManagerFactory
            try {
                trustManagerFactory = TrustManagerFactory.getInstance(algorithm)
            } catch (e: NoSuchAlgorithmException) {
                Log.wtf("HttpRequest", "Error initializing TrustManagerFactory with default algorithm, should never happen", e)
                throw CertificateException("Error initializing TrustManagerFactory with default algorithm", e)
            }

            try {
                trustManagerFactory.init(keyStore)
            } catch (e: KeyStoreException) {
                throw CertificateException("Error initializing TrustManagerFactory with keystore", e)
            }

            val sslContext: SSLContext
            try {
                sslContext = SSLContext.getInstance("TLS")
            } catch (e: NoSuchAlgorithmException) {
                throw CertificateException("Error acquiring SSL context", e)
            }

            try {
                // Null key managers send no client certificate; a null SecureRandom selects the
                // default source.
                sslContext.init(null, trustManagerFactory.trustManagers, null)
            } catch (e: KeyManagementException) {
                throw CertificateException("Error initializing SSL context", e)
            }

            // Replaces the factory used by every HttpRequest constructed after this call.
            sslSocketFactory = TlsSocketFactory(sslContext)
        }
    }

    companion object {
        @JvmField
        var sslSocketFactory: SSLSocketFactory? = try {
            TlsSocketFactory()
        } catch (_: KeyManagementException) {
            null
        } catch (_: NoSuchAlgorithmException) {
            null
        }

        @JvmField
        val executor: ExecutorService = Executors.newCachedThreadPool()

        init {
            // This replaces the process-wide default cookie handler, so cookies from responses are
            // stored and sent again on later HttpURLConnection requests.
            CookieHandler.setDefault(CookieManager())
        }

        @JvmStatic
        fun bearerAuthorization(token: String): String {
            return "Bearer $token"
        }
    }
}
