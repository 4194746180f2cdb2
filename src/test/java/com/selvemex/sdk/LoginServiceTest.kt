package com.selvemex.sdk

import android.app.Application
import com.selvemex.testsupport.Await
import com.selvemex.testsupport.BehindTheCheck
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.LoginRoutes
import standin.backend.StandInServer
import java.net.URL

/**
 * The login job through SelvemexSDK.getInstance().loginService against the stand-in back end.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginServiceTest {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer
    private lateinit var sdk: SelvemexSDK

    @Before
    fun configure() {
        server = StandInServer().start().install(LoginRoutes)
        sdk = BehindTheCheck.configure(context, server)
    }

    @After
    fun stopServer() {
        BehindTheCheck.reset()
        server.shutdown()
    }

    private fun login(username: String, password: String): LoginState {
        assertEquals(LoginState.PasswordRequired, Await.result<LoginState> { success, failure ->
            sdk.loginService.validateUserName(username, success, failure)
        })
        return Await.result { success, failure -> sdk.loginService.validatePassword(password, success, failure) }
    }

    @Test
    fun usernameAndPasswordLogIn() {
        server.state.addUser("alice", "secret")

        assertEquals(LoginState.Success, login("alice", "secret"))
        assertTrue(sdk.loginService.isLoggedIn())
    }

    @Test
    fun aWrongPasswordIsAFormErrorWithTheServersKey() {
        server.state.addUser("alice", "secret")
        Await.result<LoginState> { success, failure -> sdk.loginService.validateUserName("alice", success, failure) }

        val error = Await.failure<LoginState> { success, failure -> sdk.loginService.validatePassword("wrong", success, failure) }

        assertEquals(listOf("password_invalid"), (error as SelvemexSDKError.FormError).errorItems.map { it.key })
        assertFalse(sdk.loginService.isLoggedIn())
    }

    @Test
    fun theEmailedCodeCompletesTheLogin() {
        val user = server.state.addUser("bob", "secret", emailedOtp = "123456")

        assertEquals(LoginState.OtpRequired, login("bob", "secret"))
        assertEquals(LoginState.Success, Await.result<LoginState> { success, failure ->
            sdk.loginService.validateOTP(user.emailedOtp!!, success, failure)
        })
    }

    @Test
    fun anExpiredAccessTokenIsRefreshedOnA401() {
        server.state.addUser("alice", "secret")
        login("alice", "secret")
        server.routes.get("/images/{name}") { request, state ->
            request.requireUser(state)
            MockResponse().setBody(okio.Buffer().write(byteArrayOf(1, 2, 3)))
        }
        server.state.expireAccessTokens()

        val image = Await.result<ByteArray> { success, failure ->
            sdk.fetchImage(URL(server.apiUrl.resolve("/images/logo")!!.toString()), success, failure)
        }

        assertArrayEquals(byteArrayOf(1, 2, 3), image)
        assertEquals(listOf(401, 200), server.requests.filter { it.path == "/images/logo" }.map { it.status })
        assertTrue(server.requests.any { it.path == "/v1/logins/refresh" })
    }

    @Test
    fun logoutEndsTheSession() {
        server.state.addUser("alice", "secret")
        login("alice", "secret")

        sdk.loginService.logout()

        assertFalse(sdk.loginService.isLoggedIn())
        val error = Await.failure<LoginState> { success, failure -> sdk.loginService.validatePassword("secret", success, failure) }
        assertTrue(error is SelvemexSDKError.InvalidState)
    }
}
