/*
 * Builds HTTP requests against the configured base URL and turns a challenge reply into a
 * ClientServerSession. handleChallengeResponse validates the JSON, works out clock drift from a
 * server date header and takes the first challenge. It then checks the server certificate against
 * any configured public-key pins before creating the session. Each reported result, success or
 * error, is posted to the main looper.
 */
package app.clientserver

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import app.common.ErrorCallback
import auth.AuthConfig
import connector.CompletionHandler
import connector.ConnectorConfiguration
import httprequest.HttpRequest
import mime.JsonResponse
import mime.MimePart
import nl.galtatia.iddoc.connector.model.UntrustedServerException
import org.json.JSONException
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.cert.Certificate
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class SessionManager(private val connectorConfiguration: ConnectorConfiguration) {
    /**
     * Bound to the main looper; postError and the success path in handleChallengeResponse both
     * deliver through it, so callbacks run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    @Throws(IOException::class)
    fun newRequest(uri: String?): HttpRequest {
        // The configuration must be an AuthConfig, or this cast throws.
        var url: URL = (connectorConfiguration as AuthConfig).baseUrl
        try {
            // uri is resolved relative to the base URL; if it cannot form a URL, the request falls
            // back to the base URL itself.
            url = URL(url, uri)
        } catch (ignored: MalformedURLException) {
        }

        return HttpRequest(url, connectorConfiguration)
    }

    fun postError(errorHandler: ErrorCallback, throwable: Throwable?) {
        handler.post { errorHandler.onError(throwable) }
    }

    companion object {
        private const val TAG = "MRTDSessionManager"
        private const val GET_CHALLENGES_REST_PATH = "getChallenges(number=1)"
        private const val GET_CONFIG_REST_PATH = "getConfig()"

        /**
         * Posts IllegalArgumentException for a malformed or empty reply and
         * UntrustedServerException for a pin failure; the completion handler runs only when the
         * pin check passes.
         */
        @JvmStatic
        fun handleChallengeResponse(
            sessionManager: SessionManager,
            clientConfiguration: ClientConfiguration,
            errorHandler: ErrorCallback,
            context: Context,
            completionHandler: CompletionHandler,
            response: MimePart
        ) {
            if (response !is JsonResponse) {
                sessionManager.postError(
                    errorHandler,
                    IllegalArgumentException("Challenge response is not a valid JSON response!")
                )
                return
            }

            // Difference between the local clock and the server date header
            var clockDrift: Long = 0
            val dateHeader = response.headers
            if (dateHeader.containsKey("X-Galtatia-Date")) {
                val dateValues = dateHeader["X-Galtatia-Date"]
                if (dateValues != null && dateValues.isNotEmpty()) {
                    val dateString = dateValues[0]
                    val calendar = Calendar.getInstance()
                    // The header is read as a UTC timestamp; a local clock 3000 ms ahead of it
                    // gives a drift of +3000, and an unparsable value leaves the drift at 0.
                    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT)
                    sdf.timeZone = TimeZone.getTimeZone("UTC")
                    try {
                        calendar.time = sdf.parse(dateString)!!
                        clockDrift = System.currentTimeMillis() - calendar.timeInMillis
                    } catch (ignored: ParseException) {
                        clockDrift = 0
                    }
                }
            }

            val jsonObject = response.json
            var challengeList: ChallengeList? = null
            try {
                val challenges = ArrayList<ChallengeResponse>()
                // A missing value array or a non-object entry throws JSONException, which leaves
                // challengeList null; missing fields inside an entry fall back to defaults through
                // the opt getters.
                val jsonArray = jsonObject.getJSONArray("value")
                val length = jsonArray.length()
                for (i in 0 until length) {
                    val challenge = jsonArray.getJSONObject(i)
                    val challengeBytes = Base64.decode(challenge.optString("challenge"), 0)
                    val expiryTime = challenge.optLong("expiryTime", 0L)
                    val sessionId = challenge.optString("sessionId")
                    val jwtToken = challenge.optString("jwtToken")
                    challenges.add(ChallengeResponse(sessionId, challengeBytes, expiryTime, clockDrift, jwtToken))
                }
                challengeList = ChallengeList(challenges)
            } catch (ignored: JSONException) {
            }
            // A failed parse and an empty array are reported the same way.
            if (challengeList == null || challengeList.challenges.isEmpty()) {
                sessionManager.postError(
                    errorHandler,
                    IllegalArgumentException("Challenge response is not a valid JSON response!")
                )
                return
            } else {
                // Only the first challenge is used even if the server returned more.
                val challengeResponse = challengeList.challenges[0] as ChallengeResponse
                val serverCertificate: Certificate? = clientConfiguration.serverCertificate

                val pins: Collection<String>? = (sessionManager.connectorConfiguration as AuthConfig).applicationLevelEncryptionPins
                // With pins configured a server certificate is required; with no pins the check is
                // skipped and any certificate, or none, is accepted.
                if (!(pins == null || pins.isEmpty()) && serverCertificate == null) {
                    sessionManager.postError(
                        errorHandler,
                        UntrustedServerException("Not creating ReadIDSession, server did not send certificate in client configuration")
                    )
                    return
                }

                val hasValidPin: Boolean = if (!(pins == null || pins.isEmpty()) && serverCertificate != null) {
                    try {
                        // The pin is the Base64 of the SHA-256 digest of the certificate's encoded
                        // public key: 32 digest bytes become 44 characters, and trim removes the
                        // line break the default encoder appends before the comparison.
                        val encodedServerCertificatePublicKey = Base64.encodeToString(
                            MessageDigest.getInstance("SHA-256").digest(
                                serverCertificate.publicKey.encoded
                            ), 0
                        )
                        pins.contains(encodedServerCertificatePublicKey.trim { it <= ' ' })
                    } catch (e: GeneralSecurityException) {
                        // A digest failure counts as no matching pin.
                        false
                    }
                } else {
                    true
                }

                if (hasValidPin) {
                    val appSession = ClientServerSession(
                        context, sessionManager.connectorConfiguration, challengeResponse,
                        clientConfiguration, challengeResponse.sessionId
                    )
                    // The session is built on the calling thread; only the completion call is
                    // posted to the main thread.
                    sessionManager.handler.post { completionHandler.run(appSession) }
                } else {
                    sessionManager.postError(
                        errorHandler,
                        UntrustedServerException("Not creating ReadIDSession, no valid pin for server certificate found")
                    )
                }
            }
        }
    }
}
