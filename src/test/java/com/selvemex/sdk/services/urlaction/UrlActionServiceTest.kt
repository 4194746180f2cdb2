/*
 * Parses links through the URL action service of an SDK configured by BehindTheCheck against a
 * StandInServer. It checks that query parameters reach the typed payload of each action. Links of
 * another scheme, and an exchange link with an empty id, yield null.
 */
package com.selvemex.sdk.services.urlaction

import android.app.Application
import com.selvemex.sdk.URLAction
import com.selvemex.testsupport.BehindTheCheck
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.StandInServer

/**
 * Links of the app's own scheme parsed into actions by the URL action service of an SDK configured
 * for the scheme "ddy".
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UrlActionServiceTest {

    /**
     * Started when the instance is built, so each test has its own server.
     */
    private val server = StandInServer().start()
    private val service = BehindTheCheck.configure(RuntimeEnvironment.getApplication(), server, urlScheme = "ddy").urlActionService

    /**
     * reset clears the SDK singleton and the trust-store properties, so the next test configures a
     * fresh SDK.
     */
    @After
    fun tearDown() {
        BehindTheCheck.reset()
        server.shutdown()
    }

    @Test
    fun passwordlessLoginLink() {
        // The redirect_uri is percent-encoded in the link and must come back decoded in the
        // payload.
        val action = service.actionFromURL("ddy://p?request_id=R-17&redirect_uri=https%3A%2F%2Fshop.example.org%2Fdone")

        val payload = (action as URLAction.PasswordlessLogin).urlLoginPayload
        assertEquals("R-17", payload.requestId)
        assertEquals("https://shop.example.org/done", payload.redirectUri)
        // The same query under another scheme yields no action.
        assertNull(service.actionFromURL("other://p?request_id=R-17"))
    }

    @Test
    fun signatureAndAttributeExchangeLinks() {
        val sign = service.actionFromURL("ddy://sig?id=S-5") as URLAction.UnclaimedSignRequest
        assertEquals("S-5", sign.unclaimedSignPayload.signatureId)

        val exchange = service.actionFromURL("ddy://ax?attributes_exchange_id=X-9") as URLAction.VerifyAttributeExchange
        assertEquals("X-9", exchange.attributeExchangePayload.exchangeId)
        // An exchange link without its id is no action.
        assertNull(service.actionFromURL("ddy://ax?attributes_exchange_id="))
    }
}
