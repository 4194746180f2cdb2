/*
 * Delegates socket creation and cipher suite queries to the wrapped factory, then limits each
 * returned socket's enabled protocols to TLSv1.2 alone. Every createSocket overload follows the
 * same create, cast, restrict sequence, so the restriction holds whichever overload a client
 * calls.
 */
package com.selvemex.sdk.network

import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/**
 * Wraps an [SSLSocketFactory] so that every created socket
 * uses TLS protocol version 1.2.
 */
internal class TLS12SSLSocketFactory(private val sslSocketFactory: SSLSocketFactory)
    : SSLSocketFactory() {

    /**
     * Cipher suites pass through unchanged; only protocols are restricted.
     */
    override fun getDefaultCipherSuites(): Array<String> {
        return sslSocketFactory.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return sslSocketFactory.supportedCipherSuites
    }

    /**
     * This overload declares SSLSocket as its return type, so the cast happens before apply.
     */
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): SSLSocket {
        return (sslSocketFactory.createSocket(s, host, port, autoClose) as SSLSocket).apply {
            enabledProtocols = arrayOf("TLSv1.2")
        }
    }

    override fun createSocket(host: String, port: Int): Socket {
        return sslSocketFactory.createSocket(host, port).apply {
            // The cast smart-casts this inside apply so enabledProtocols is reachable; a non-SSL
            // socket from the delegate throws ClassCastException.
            this as SSLSocket

            enabledProtocols = arrayOf("TLSv1.2")
        }
    }

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket {
        return sslSocketFactory.createSocket(host, port, localHost, localPort).apply {
            this as SSLSocket

            enabledProtocols = arrayOf("TLSv1.2")
        }
    }

    override fun createSocket(host: InetAddress, port: Int): Socket {
        return sslSocketFactory.createSocket(host, port).apply {
            this as SSLSocket

            enabledProtocols = arrayOf("TLSv1.2")
        }
    }

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket {
        return sslSocketFactory.createSocket(address, port, localAddress, localPort).apply {
            this as SSLSocket

            enabledProtocols = arrayOf("TLSv1.2")
        }
    }
}
