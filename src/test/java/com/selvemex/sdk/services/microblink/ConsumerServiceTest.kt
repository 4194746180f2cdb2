/*
 * Checks that a configured SDK reads the scanner licence key and the smart card authenticator URL
 * from the consumer routes, with the URL parsed into java.net.URL. Both values are set on the
 * ConsumerRoutes object itself, not on server.state, and before configure is called.
 */
package com.selvemex.sdk.services.microblink

import android.app.Application
import com.selvemex.testsupport.Await
import com.selvemex.testsupport.BehindTheCheck
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.ConsumerRoutes
import standin.backend.StandInServer
import java.net.URL

/**
 * The consumer's settings (the scanner's licence key, the smart card authenticator address) read
 * by the configured SDK with the API key alone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsumerServiceTest {

    /**
     * The SDK is configured inside the test, after the route values are set. tearDown still resets
     * it.
     */
    private val server = StandInServer().start().install(ConsumerRoutes)

    @After
    fun tearDown() {
        BehindTheCheck.reset()
        server.shutdown()
    }

    @Test
    fun licenceKeyAndAuthenticatorUrl() {
        ConsumerRoutes.licenceKey = "licence-42"
        ConsumerRoutes.authenticatorUrl = "https://localhost/authenticators/new"

        val sdk = BehindTheCheck.configure(RuntimeEnvironment.getApplication(), server)

        assertEquals("licence-42", Await.result<String> { s, f -> sdk.fetchMicroblinkLicense(s, f) })
        assertEquals(URL("https://localhost/authenticators/new"), Await.result<URL> { s, f -> sdk.fetchSmartCardAuthenticatorURL(s, f) })
    }
}
