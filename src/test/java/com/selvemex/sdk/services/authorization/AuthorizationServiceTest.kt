package com.selvemex.sdk.services.authorization

import android.app.Application
import com.selvemex.sdk.AuthorizationInfo
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.ShareableAttribute
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.URLLoginPayload
import com.selvemex.sdk.services.StandInClients
import com.selvemex.sdk.services.authorization.remote.AuthorizationClient
import com.selvemex.sdk.services.authorization.remote.AuthorizationServiceRemoteImpl
import com.selvemex.sdk.services.awaitResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.AuthorizationRoutes
import standin.backend.ProductRoutes
import standin.backend.StandInServer
import java.net.URL

/**
 * Passwordless login: the session's information and its authorization by the logged-in user,
 * through the SDK's authorization service against the stand-in back end.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthorizationServiceTest {

    private val server = StandInServer().start().install(ProductRoutes, AuthorizationRoutes)
    private val standIn = StandInClients(server)
    private val service = InternalAuthorizationServiceImpl(
        AuthorizationServiceRemoteImpl(standIn.authorized(AuthorizationClient::class.java))
    )

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun sessionInformationThenAuthorize() {
        val user = standIn.logIn()
        val session = AuthorizationRoutes.openSession(
            server.state, "Web shop", listOf("identity"), listOf("first_name", "shoe_size"), listOf("smart_card_personal_level3")
        )
        val payload = URLLoginPayload(session.id, redirectUri = "https://shop.example.org/done")

        val info = awaitResult<AuthorizationInfo> { s, f -> service.fetchAuthorizationInfo(payload, s, f) }.getOrThrow()
        assertEquals("Web shop", info.requesterName)
        assertEquals(listOf("identity"), info.productScopes)
        assertEquals(listOf(ShareableAttribute.Attribute.Key.FIRST_NAME), info.attributes)
        assertEquals(listOf("shoe_size"), info.unknownAttributes)
        assertEquals(listOf(SmartCard.Type.PERSONAL_LEVEL_3), info.allowedSmartCardTypes)

        val redirect = awaitResult<URL?> { s, f -> service.authorizeLoginPayload(payload, s, f) }.getOrThrow()
        assertEquals(URL("https://shop.example.org/done"), redirect)
        assertEquals(user.id, session.authorizedBy)
    }

    @Test
    fun sessionNeedingAScopeNotPurchasedIsRefused() {
        standIn.logIn()
        val session = AuthorizationRoutes.openSession(server.state, "Bank", listOf("kyc"), emptyList(), emptyList(), requiredScope = "kyc")

        val result = awaitResult<URL?> { s, f -> service.authorizeLoginPayload(URLLoginPayload(session.id), s, f) }
        assertEquals(SelvemexSDKError.ProductNotPurchased, result.exceptionOrNull())
        assertEquals(null, session.authorizedBy)
    }
}
