package com.selvemex.sdk.services.microblink

import android.app.Application
import com.selvemex.sdk.services.StandInClients
import com.selvemex.sdk.services.awaitResult
import com.selvemex.sdk.services.microblink.remote.ConsumerServiceRemoteImpl
import com.selvemex.sdk.services.microblink.remote.clients.ConsumerClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.ConsumerRoutes
import standin.backend.StandInServer
import java.net.URL

/**
 * The consumer's settings (the scanner's licence key, the smart card authenticator address) read
 * by the SDK's consumer service with the API key alone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsumerServiceTest {

    private val server = StandInServer().start().install(ConsumerRoutes)
    private val service = ConsumerServiceImpl(
        ConsumerServiceRemoteImpl(StandInClients(server).unauthorized(ConsumerClient::class.java))
    )

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun licenceKeyAndAuthenticatorUrl() {
        ConsumerRoutes.licenceKey = "licence-42"
        ConsumerRoutes.authenticatorUrl = "https://localhost/authenticators/new"

        assertEquals("licence-42", awaitResult<String> { s, f -> service.fetchLicenseKey(s, f) }.getOrThrow())
        assertEquals(
            URL("https://localhost/authenticators/new"),
            awaitResult<URL> { s, f -> service.fetchSmartCardAuthenticatorURL(s, f) }.getOrThrow()
        )
    }
}
