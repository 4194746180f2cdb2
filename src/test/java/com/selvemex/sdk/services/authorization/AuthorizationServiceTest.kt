/*
 * Tests the authorization service of a fully configured SDK. setUp starts a server with login,
 * product and authorization routes, adds a user and logs in through the login service, so every
 * test runs with a session. One test opens an authorization session on the server, reads its
 * information and authorizes it, checking the redirect URL and that the session records the user.
 * The other test needs a scope the user has not purchased and expects a refusal that leaves the
 * session unauthorized. tearDown resets the SDK's configuration before stopping the server.
 */
package com.selvemex.sdk.services.authorization

import android.app.Application
import com.selvemex.sdk.AuthorizationInfo
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.ShareableAttribute
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.URLLoginPayload
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.testsupport.Await
import com.selvemex.testsupport.BehindTheCheck
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.AuthorizationRoutes
import standin.backend.BackendState
import standin.backend.LoginRoutes
import standin.backend.ProductRoutes
import standin.backend.StandInServer
import java.net.URL

/**
 * Passwordless login: the session's information and its authorization by the logged-in user,
 * through the configured SDK's authorization service against the stand-in back end.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthorizationServiceTest {

    private lateinit var server: StandInServer
    private lateinit var sdk: SelvemexSDK
    private lateinit var user: BackendState.User

    @Before
    fun setUp() {
        server = StandInServer().start().install(LoginRoutes, ProductRoutes, AuthorizationRoutes)
        sdk = BehindTheCheck.configure(RuntimeEnvironment.getApplication(), server)
        user = server.state.addUser("alice", "secret")
        // The username step's state is not checked. Only the password step has to end in Success
        // before any test runs.
        Await.result<LoginState> { s, f -> sdk.loginService.validateUserName("alice", s, f) }
        assertEquals(LoginState.Success, Await.result<LoginState> { s, f -> sdk.loginService.validatePassword("secret", s, f) })
    }

    @After
    fun tearDown() {
        BehindTheCheck.reset()
        server.shutdown()
    }

    @Test
    fun sessionInformationThenAuthorize() {
        // After the requester name come scopes, attribute keys and smart card types. The known key
        // first_name and the unrecognised shoe_size are split below between attributes and
        // unknownAttributes.
        val session = AuthorizationRoutes.openSession(
            server.state, "Web shop", listOf("identity"), listOf("first_name", "shoe_size"), listOf("smart_card_personal_level3")
        )
        val payload = URLLoginPayload(session.id, redirectUri = "https://shop.example.org/done")

        val info = Await.result<AuthorizationInfo> { s, f -> sdk.authorizationService.fetchAuthorizationInfo(payload, s, f) }
        assertEquals("Web shop", info.requesterName)
        assertEquals(listOf("identity"), info.productScopes)
        assertEquals(listOf(ShareableAttribute.Attribute.Key.FIRST_NAME), info.attributes)
        assertEquals(listOf("shoe_size"), info.unknownAttributes)
        // The server's type string smart_card_personal_level3 must arrive as
        // SmartCard.Type.PERSONAL_LEVEL_3.
        assertEquals(listOf(SmartCard.Type.PERSONAL_LEVEL_3), info.allowedSmartCardTypes)

        val redirect = Await.result<URL?> { s, f -> sdk.authorizationService.authorizeLoginPayload(payload, s, f) }
        assertEquals(URL("https://shop.example.org/done"), redirect)
        // session is the server's own record, so authorizedBy is read straight after the call to
        // see which user authorized it.
        assertEquals(user.id, session.authorizedBy)
    }

    @Test
    fun sessionNeedingAScopeNotPurchasedIsRefused() {
        val session = AuthorizationRoutes.openSession(server.state, "Bank", listOf("kyc"), emptyList(), emptyList(), requiredScope = "kyc")

        val error = Await.failure<URL?> { s, f -> sdk.authorizationService.authorizeLoginPayload(URLLoginPayload(session.id), s, f) }
        assertEquals(SelvemexSDKError.ProductNotPurchased, error)
        // A refusal must leave the session unauthorized, not only report an error.
        assertEquals(null, session.authorizedBy)
    }
}
