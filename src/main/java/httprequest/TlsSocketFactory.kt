/*
 * Wraps the socket factory of an SSL context and passes every socket it creates through restrict,
 * which narrows the enabled protocols. Cipher suite lists come from the wrapped factory unchanged.
 */
package httprequest

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/**
 * Makes TLS sockets with only TLS 1.2 and 1.3 enabled, from the given SSL context (by default the
 * platform's).
 */
class TlsSocketFactory(sslContext: SSLContext) : SSLSocketFactory() {
    private val delegate: SSLSocketFactory = sslContext.socketFactory

    /**
     * Initialising with three nulls makes the context use the platform's default key managers,
     * trust managers and random source.
     */
    constructor() : this(SSLContext.getInstance("TLS").apply { init(null, null, null) })

    private fun restrict(socket: Socket): Socket {
        if (socket is SSLSocket) {
            // Keeps the supported order but drops every other protocol, e.g. TLSv1, TLSv1.1,
            // TLSv1.2, TLSv1.3 becomes TLSv1.2, TLSv1.3; a socket that is not an SSLSocket is
            // returned as it is.
            socket.enabledProtocols = socket.supportedProtocols.filter { it == "TLSv1.2" || it == "TLSv1.3" }.toTypedArray()
        }
        return socket
    }

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    /**
     * Layers TLS over the already connected socket s; autoClose decides whether closing the TLS
     * socket also closes s.
     */
    override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket =
        restrict(delegate.createSocket(s, host, port, autoClose))

    override fun createSocket(host: String?, port: Int): Socket = restrict(delegate.createSocket(host, port))

    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket =
        restrict(delegate.createSocket(host, port, localHost, localPort))

    override fun createSocket(host: InetAddress?, port: Int): Socket = restrict(delegate.createSocket(host, port))

    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket =
        restrict(delegate.createSocket(address, port, localAddress, localPort))
}
