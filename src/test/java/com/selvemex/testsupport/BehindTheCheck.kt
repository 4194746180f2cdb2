package com.selvemex.testsupport

import android.content.Context
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.internal.ConfigHolder
import com.selvemex.sdk.internal.PayloadVerifier
import com.selvemex.sdk.internal.SdkInjector
import com.selvemex.sdk.internal.ServiceInjector
import com.selvemex.sdk.jwt.SDKConfig
import com.selvemex.sdk.network.ServiceConfig
import keystore.AndroidKeyStoreStandIn
import standin.backend.StandInServer
import java.io.File
import java.security.KeyStore

/**
 * Tests only: sets up, with the SDK's own classes, what a passed secret check leaves behind (the
 * SDK's injector over a service configuration whose API URL is the stand-in back end on loopback),
 * without checking any secret. SelvemexSDK.configure itself still refuses every secret the code
 * cannot verify.
 *
 * The stand-in's certificate is trusted the way the SDK's clients allow: as a CA of the device's
 * trust store (the JVM's default trust store under Robolectric).
 */
object BehindTheCheck {

    fun configure(
        context: Context,
        server: StandInServer,
        featureFlags: List<String> = emptyList(),
        urlScheme: String = "ddy",
    ): SelvemexSDK {
        // The device's keystore, which the SDK's encryption handler (a process-wide singleton) binds
        // to when it is first built.
        AndroidKeyStoreStandIn.install()
        RetrofitOnAndroid.ensure()
        trust(server)
        val config = SDKConfig(
            apiUrl = server.apiUrl.toString(),
            apiKey = "stand-in-api-key",
            actionPayloadValidationKey = "",
            tlsPinningValidationKey = "",
            urlScheme = urlScheme,
            featureFlags = featureFlags,
        )
        val sdk = SelvemexSDK.getInstance()
        val serviceConfig = ServiceConfig.create(config)
        val injector = SdkInjector(
            context,
            ServiceInjector(
                serviceConfig = serviceConfig,
                configHolder = ConfigHolder(PayloadVerifier(), config),
                defaultLocale = { field<String>(sdk, "locale") }
            ),
            config
        )
        setField(sdk, "featureFlags", HashSet(config.featureFlagSet))
        setField(sdk, "apiUrl", serviceConfig.apiUrl.toString())
        setField(sdk, "injector", injector)
        return sdk
    }

    /** Forgets the configured instance, as a fresh start of the app would, and the stand-in's trust. */
    fun reset() {
        val companion = SelvemexSDK::class.java.getDeclaredField("INSTANCE")
        companion.isAccessible = true
        companion.set(null, null)
        TRUST_PROPERTIES.forEach { System.clearProperty(it) }
    }

    /** Makes the stand-in server's root one of the device's trusted CAs, as a user-installed CA would be. */
    fun trust(server: StandInServer) {
        val keyStore = KeyStore.getInstance("PKCS12").apply { load(null, null) }
        server.clientCertificates.trustManager.acceptedIssuers.forEachIndexed { index, certificate ->
            keyStore.setCertificateEntry("stand-in-$index", certificate)
        }
        val file = File.createTempFile("stand-in-trust", ".p12").apply { deleteOnExit() }
        file.outputStream().use { keyStore.store(it, PASSWORD.toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.absolutePath)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD)
    }

    private fun setField(target: Any, name: String, value: Any?) {
        target.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(target, value)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> field(target: Any, name: String): T =
        target.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(target) as T

    private const val PASSWORD = "stand-in"
    private val TRUST_PROPERTIES = listOf("javax.net.ssl.trustStore", "javax.net.ssl.trustStoreType", "javax.net.ssl.trustStorePassword")
}
