/*
 * A minimal HTTP/1.1-over-TLS server on the loopback interface, used by the flow tests. Each
 * accepted connection carries exactly one request, which is parsed, handed to the handler and
 * answered with Connection: close. A daemon thread runs the accept loop until close(). Building a
 * server also replaces HttpRequest's global socket factory, so a server must exist before any
 * client call. idleUntil is the shared wait helper that pairs real-time sleeps with virtual
 * main-looper time.
 */
package app.nfc

import android.os.Looper
import app.multipart.LineReader
import httprequest.HttpRequest
import httprequest.TlsSocketFactory
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import readid.ReaderODataHandler
import java.io.DataInputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLServerSocket
import kotlin.concurrent.thread

/**
 * The reader's server stand-in ([handler]) behind a small HTTP/1.1 server over loopback TLS, with a
 * localhost certificate that HttpRequest is set to trust. Header names are sent as the handler gives
 * them, as the real server does; [errorReason] is the reason phrase of any status but 200.
 */
class ReaderTestServer(private val handler: ReaderODataHandler, private val errorReason: String = "Error") {
    /**
     * The certificate is self-signed with a localhost subject alternative name, matching the host
     * in the flow's base URL.
     */
    private val localhost = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
    private val server: SSLServerSocket
    val localPort: Int get() = server.localPort

    init {
        val context = HandshakeCertificates.Builder().heldCertificate(localhost).build().sslContext()
        // Port 0 asks for an ephemeral port, which localPort reads back; 50 is the backlog, and
        // the socket binds to loopback only.
        server = context.serverSocketFactory.createServerSocket(0, 50, InetAddress.getLoopbackAddress()) as SSLServerSocket
        // A daemon thread, so a server that is never closed does not keep the JVM alive.
        thread(isDaemon = true) {
            while (!server.isClosed) {
                // accept throws once close() runs, which ends the loop.
                val socket = try { server.accept() } catch (e: Exception) { break }
                socket.use { serve(it.getInputStream(), it.getOutputStream()) }
            }
        }
        val trust = HandshakeCertificates.Builder().addTrustedCertificate(localhost.certificate).build()
        // A global assignment, so the most recently built server decides what every later
        // HttpRequest trusts.
        HttpRequest.sslSocketFactory = TlsSocketFactory(SSLContext.getInstance("TLS").apply {
            init(null, arrayOf(trust.trustManager), null)
        })
    }

    fun close() = server.close()

    private fun serve(input: InputStream, output: OutputStream) {
        val reader = LineReader(input)
        // Example: "POST /x HTTP/1.1" gives method POST and target /x; the protocol part is
        // ignored.
        val (method, target) = reader.readLine()!!.split(" ")
        val headers = HashMap<String, List<String>>()
        while (true) {
            val line = reader.readLine() ?: break
            if (line.isEmpty()) break
            // A repeated header name overwrites the earlier value, so each list holds exactly one
            // value.
            headers[line.substringBefore(":").trim()] = listOf(line.substringAfter(":").trim())
        }
        // The name match ignores case. Without the header the body is empty.
        val length = headers.entries.firstOrNull { it.key.equals("Content-Length", true) }?.value?.get(0)?.toInt() ?: 0
        // readFully blocks until exactly length bytes have arrived.
        val body = ByteArray(length).also { DataInputStream(input).readFully(it) }
        // If PATH + "/" is absent, substringAfter returns the whole target.
        val response = handler.handle(method, target.substringAfter(ReaderODataHandler.PATH + "/"), headers, body)
        // Example: status 404 with the default reason gives "HTTP/1.1 404 Error".
        val head = StringBuilder("HTTP/1.1 ${response.status} ${if (response.status == 200) "OK" else errorReason}\r\n")
        response.headers.forEach { (name, value) -> head.append("$name: $value\r\n") }
        // The length is recomputed from the body bytes and follows the handler's own headers.
        head.append("Content-Length: ${response.body.size}\r\nConnection: close\r\n\r\n")
        output.write(head.toString().toByteArray())
        output.write(response.body)
        output.flush()
    }
}

/** Runs the main looper in small steps until [condition] holds (30 s at most). */
internal fun idleUntil(condition: () -> Boolean) {
    // The condition is checked first, so a condition that already holds returns without waiting.
    val deadline = System.currentTimeMillis() + 30_000
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < deadline)
        // Each round sleeps 20 ms of real time so the server and reader threads can progress, then
        // advances the looper by 100 ms of virtual time.
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
    }
}
