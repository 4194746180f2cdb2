/*
 * Drives the reader's client session against a loopback HTTPS server answered by
 * ReaderODataHandler, started before and closed after each test. config builds an AuthConfig aimed
 * at that server. get runs one request and blocks until a callback fires. openSession chains
 * getConfig(), getChallenges(number=1) and SessionManager.handleChallengeResponse. The handler's
 * sessions map lets tests compare what the server issued with what the client ended up holding.
 */
package app.clientserver

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.common.ErrorCallback
import app.common.SuccessCallback
import auth.AuthConfig
import httprequest.HttpRequest
import app.body.RequestPayloadAdapter
import mime.JsonResponse
import mime.TextResponse
import request.DeviceNFCLocationRequest
import mime.MimePart
import nl.galtatia.iddoc.connector.model.UntrustedServerException
import okhttp3.tls.HeldCertificate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import app.nfc.ReaderTestServer
import readid.ReaderODataHandler
import java.net.URL
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The reader's server session: getConfig(), then getChallenges(number=1) opens a session, with the
 * transport certificate pin checked. The stand-in handler (stubs/readid) is served over loopback TLS.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReaderSessionTest {
    /**
     * One generated RSA certificate is the transport certificate: the handler gets its private
     * key, while pinOf and the encrypted body use its public side.
     */
    private val transportCertificate = HeldCertificate.Builder().commonName("transport").rsa2048().build()
    private val handler = ReaderODataHandler("test-access-key", null, transportCertificate.certificate,
        transportCertificate.keyPair.private)
    private lateinit var server: ReaderTestServer

    @Before
    fun startServer() {
        // errorReason is the reason text of a refusal; it reappears in the 401 message asserted in
        // the last test.
        server = ReaderTestServer(handler, errorReason = "Unauthorized")
    }

    @After
    fun stopServer() {
        server.close()
    }

    private fun config(accessKey: String, pin: String?): AuthConfig {
        val config = AuthConfig()
        // The trailing slash matters: URL(config.baseUrl, "metadata/device/nfclocation") resolves
        // relative to it, and without it the last path segment would be replaced.
        config.baseUrl = URL("https://localhost:${server.localPort}/${ReaderODataHandler.PATH}/")
        config.accessKey = accessKey
        config.authType = 1
        pin?.let { config.applicationLevelEncryptionPins.add(it) }
        return config
    }

    private fun sessionManager(accessKey: String, pin: String?) = SessionManager(config(accessKey, pin))

    private fun get(manager: SessionManager, uri: String): Any? {
        // Both callbacks store their argument and count down, so outcome is the response part or
        // the error; the await fails the test after 10 seconds.
        val latch = CountDownLatch(1)
        var outcome: Any? = null
        manager.newRequest(uri).execute().enqueue(
            SuccessCallback { part -> outcome = part; latch.countDown() },
            ErrorCallback { error -> outcome = error; latch.countDown() })
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        return outcome
    }

    private fun openSession(manager: SessionManager): Any? {
        val configResponse = get(manager, "getConfig()")
        (configResponse as? Throwable)?.let { throw it }
        val config = ClientConfiguration.ConfigParser.parse((configResponse as JsonResponse).json)
        val challenges = get(manager, "getChallenges(number=1)") as MimePart
        var outcome: Any? = null
        // handleChallengeResponse answers through callbacks; idling the main looper runs work
        // queued there, so outcome holds the session or the error when read.
        SessionManager.handleChallengeResponse(manager, config, ErrorCallback { outcome = it },
            RuntimeEnvironment.getApplication(), { session -> outcome = session }, challenges)
        shadowOf(Looper.getMainLooper()).idle()
        return outcome
    }

    /**
     * The pin is Base64 of the SHA-256 over the public key's encoded form, which for X.509 keys is
     * the SubjectPublicKeyInfo.
     */
    private fun pinOf(certificate: java.security.cert.Certificate): String =
        Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(certificate.publicKey.encoded))

    @Test
    fun configAndChallengeOpenASessionWithThePinnedServer() {
        val outcome = openSession(sessionManager("test-access-key", pinOf(transportCertificate.certificate)))
        val session = outcome as ClientServerSession
        // The session id finds what the handler issued; the client must keep exactly that token
        // and those challenge bytes.
        val issued = handler.sessions[session.sessionId]
        assertNotNull(issued)
        assertEquals(issued!!.token, session.challengeResponse.jwtToken)
        assertTrue(issued.challenge.contentEquals(session.challengeResponse.challenge))
        assertNotNull(session.clientConfiguration.serverCertificate)
        assertTrue(session.challengeResponse.isReady)
    }

    @Test
    fun aServerWhoseCertificateMatchesNoPinIsRefused() {
        // A freshly generated certificate has another key, so its pin matches nothing and the
        // session step fails.
        val otherPin = pinOf(HeldCertificate.Builder().build().certificate)
        assertTrue(openSession(sessionManager("test-access-key", otherPin)) is UntrustedServerException)
    }

    @Test
    fun nfcLocationLookupIsSentEncryptedToTheServersCertificate() {
        handler.putDeviceNfcLocation("Google", "Pixel 8", 3)
        val config = config("test-access-key", null)
        // The body is encrypted to the transport certificate, whose private key the handler holds;
        // the header marks the encryption.
        val body = EncryptedRequestBody(RequestPayloadAdapter(DeviceNFCLocationRequest("Google", "Pixel 8")), transportCertificate.certificate)
        assertEquals("application/json-encrypted", body.headers()["Content-Type"])
        val request = HttpRequest(URL(config.baseUrl, "metadata/device/nfclocation"), config, body, arrayOf("text/plain"))
        val latch = CountDownLatch(1)
        var outcome: Any? = null
        request.execute().enqueue(SuccessCallback { outcome = it; latch.countDown() }, ErrorCallback { outcome = it; latch.countDown() })
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        // If the call failed, outcome's toString shows in the assertion message instead of a null.
        assertEquals("3", (outcome as? TextResponse)?.text ?: outcome.toString())
    }

    @Test
    fun aWrongAccessKeyIsRefusedByTheServer() {
        // wrong-key is not the handler's key, so even getConfig() is refused.
        val outcome = get(sessionManager("wrong-key", null), "getConfig()")
        // HttpException: only 200 and 201 count as success
        assertEquals("HTTP 401 : Unauthorized", (outcome as java.io.IOException).message)
    }
}
