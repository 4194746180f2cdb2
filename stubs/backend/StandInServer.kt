// Stand-in for the identity back end (the REST API under the SDK configuration's apiUrl), which is
// not rebuilt: a plain HTTPS server on loopback for tests. It serves TLS 1.2 with a certificate for
// "localhost" made by okhttp-tls at start, answers in the JSON:API shapes the SDK reads, and keeps
// the state the calls create in a BackendState. Each service's routes live in their own file
// (<Service>Routes.kt) and are installed with install().
package standin.backend

import okhttp3.HttpUrl
import okhttp3.TlsVersion
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

class StandInServer {

    /** The root that signs the server's certificate; clients trust it through [clientCertificates]. */
    private val rootCertificate: HeldCertificate = HeldCertificate.Builder()
        .certificateAuthority(0)
        .commonName("Stand-in test root")
        .build()

    private val serverCertificate: HeldCertificate = HeldCertificate.Builder()
        .commonName("localhost")
        .addSubjectAlternativeName("localhost")
        .signedBy(rootCertificate)
        .build()

    /** The trust a client needs to reach this server (and only it). */
    val clientCertificates: HandshakeCertificates = HandshakeCertificates.Builder()
        .addTrustedCertificate(rootCertificate.certificate)
        .build()

    private val serverCertificates: HandshakeCertificates = HandshakeCertificates.Builder()
        .heldCertificate(serverCertificate, rootCertificate.certificate)
        .build()

    val state = BackendState()

    val routes = RouteRegistry()

    /** Every request served, in order, for tests that check what the client sent. */
    val requests: MutableList<StandInRequest> = CopyOnWriteArrayList()

    private val server = MockWebServer()

    /**
     * Starts serving on a free port of the loopback interface; the API URL is then [apiUrl].
     */
    fun start(): StandInServer {
        val sslSocketFactory = serverCertificates.sslContext().socketFactory
        server.useHttps(sslSocketFactory, false)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val standInRequest = StandInRequest(request)
                requests += standInRequest
                return routes.dispatch(standInRequest, state).also {
                    standInRequest.status = it.status.split(" ").getOrNull(1)?.toIntOrNull() ?: 0
                }
            }
        }
        server.start(InetAddress.getByName("localhost"), 0)
        return this
    }

    /** Installs the routes of one service. */
    fun install(vararg routeSets: RouteSet): StandInServer {
        routeSets.forEach { it.install(routes, state) }
        return this
    }

    /** The base URL the SDK configuration's apiUrl points at: https://localhost:<port>/ */
    val apiUrl: HttpUrl
        get() = server.url("/")

    val protocolVersion: TlsVersion = TlsVersion.TLS_1_2

    fun shutdown() {
        server.shutdown()
    }
}
