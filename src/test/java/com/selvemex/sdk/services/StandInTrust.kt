package com.selvemex.sdk.services

import standin.backend.StandInServer
import java.io.File
import java.security.KeyStore

/**
 * Test set-up: makes the stand-in server's root one of the device's trusted CAs (the JVM's trust
 * store, which the SDK's Clients reads as the device's), as a user-installed CA would be on a phone.
 */
internal object StandInTrust {
    fun trust(server: StandInServer) {
        val store = KeyStore.getInstance("PKCS12").apply { load(null, null) }
        server.clientCertificates.trustManager.acceptedIssuers.forEachIndexed { index, certificate ->
            store.setCertificateEntry("stand-in-$index", certificate)
        }
        val file = File.createTempFile("stand-in-trust", ".p12").apply { deleteOnExit() }
        file.outputStream().use { store.store(it, PASSWORD) }
        System.setProperty("javax.net.ssl.trustStore", file.absolutePath)
        System.setProperty("javax.net.ssl.trustStorePassword", String(PASSWORD))
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
    }

    private val PASSWORD = "stand-in".toCharArray()
}
