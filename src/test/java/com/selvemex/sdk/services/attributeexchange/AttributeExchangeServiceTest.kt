/*
 * Exercises the attribute exchange service directly, wired by hand to a remote implementation
 * built on an authorized client from StandInClients, without configuring the whole SDK. The test
 * seeds a logged-in user's attributes and a scope-to-keys mapping on the server, then shares by
 * that scope. It turns the returned QR code URI back into a URLAction through the URL action
 * service and reads the shared values with the payload that action carries. awaitResult turns the
 * callbacks into a Result, so getOrThrow raises any failure as the test's exception.
 */
package com.selvemex.sdk.services.attributeexchange

import android.app.Application
import com.selvemex.sdk.AttributeExchangeData
import com.selvemex.sdk.ShareableAttribute
import com.selvemex.sdk.URLAction
import com.selvemex.sdk.services.StandInClients
import com.selvemex.sdk.services.attributeexchange.remote.AttributeExchangeClient
import com.selvemex.sdk.services.attributeexchange.remote.AttributeExchangeServiceRemoteImpl
import com.selvemex.sdk.services.awaitResult
import com.selvemex.sdk.services.urlaction.InternalUrlActionServiceImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.AttributeExchangeRoutes
import standin.backend.StandInServer

/**
 * Attribute exchange: one user shares the attributes of a scope as a QR code link; the link, read
 * by the URL action service, gives the exchange whose shared attributes are then read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AttributeExchangeServiceTest {

    private val server = StandInServer().start().install(AttributeExchangeRoutes)
    private val standIn = StandInClients(server)
    private val service = InternalAttributeExchangeServiceImpl(
        AttributeExchangeServiceRemoteImpl(standIn.authorized(AttributeExchangeClient::class.java))
    )

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun shareByScopeThenReadTheSharedAttributes() {
        val user = standIn.logIn()
        user.attributes.put("first_name", "Anna").put("surname", "Jansen")
        // The scope name later passed to shareAttributesByScope must match this key. The list
        // order fixes the expected key order: FIRST_NAME, then SURNAME.
        AttributeExchangeRoutes.scopeAttributes(server.state)["kyc"] = listOf("first_name", "surname")

        val data = awaitResult<AttributeExchangeData> { s, f -> service.shareAttributesByScope("kyc", s, f) }.getOrThrow()
        assertEquals(listOf(ShareableAttribute.Attribute.Key.FIRST_NAME, ShareableAttribute.Attribute.Key.SURNAME), data.attributes)
        // Both keys are known to the SDK, so unknownAttributes must stay null.
        assertNull(data.unknownAttributes)

        // The unsafe cast fails the test if the QR code URI is not read as a
        // verify-attribute-exchange action.
        val link = InternalUrlActionServiceImpl("ddy").actionFromURL(data.qrCodeUri) as URLAction.VerifyAttributeExchange
        val shared = awaitResult<List<ShareableAttribute>> { s, f ->
            service.fetchSharedAttributes(link.attributeExchangePayload, s, f)
        }.getOrThrow()
        assertEquals(
            listOf("Anna", "Jansen"),
            shared.map { (it.attribute as ShareableAttribute.Attribute.Known.StringAttribute).value }
        )
    }
}
