package com.selvemex.sdk.services.login

import android.app.Application
import com.selvemex.sdk.Injector
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.StandInConnection
import com.selvemex.sdk.network.StandInConnection.Companion.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.LoginRoutes

/**
 * Login through the SDK's injector (as a passed configuration check leaves it) against the
 * stand-in: username and password; then username, password, e-mailed code and the terms agreement.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginTest {

    private val connection = StandInConnection(LoginRoutes)
    private val loginService = Injector(RuntimeEnvironment.getApplication(), connection.clients, "ddy").provideLoginService()

    @After
    fun tearDown() = connection.shutdown()

    @Test
    fun usernameAndPassword() {
        connection.server.state.addUser("alice@example.test", "correct horse")

        assertEquals(LoginState.PasswordRequired, await { report -> loginService.validateUserName("alice@example.test", report, report) })
        val error = await { report -> loginService.validatePassword("wrong horse", report, report) }
        assertEquals(listOf("invalid_credentials"), (error as SelvemexSDKError.FormError).errorItems.map { it.key })
        assertFalse(loginService.isLoggedIn())

        assertEquals(LoginState.Success, await { report -> loginService.validatePassword("correct horse", report, report) })
        assertTrue(loginService.isLoggedIn())
        loginService.logout()
        assertFalse(loginService.isLoggedIn())
    }

    @Test
    fun emailedCodeThenTermsAgreement() {
        val user = connection.server.state.addUser("bob@example.test", "battery staple", emailedOtp = "246810")
        user.termsAgreed = false

        assertEquals(LoginState.PasswordRequired, await { report -> loginService.validateUserName(user.username, report, report) })
        assertEquals(LoginState.OtpRequired, await { report -> loginService.validatePassword("battery staple", report, report) })
        assertEquals(LoginState.TermsAgreementRequired, await { report -> loginService.validateOTP("246810", report, report) })
        assertEquals(LoginState.Success, await { report -> loginService.consentTerms(true, report, report) })
        assertTrue(loginService.isLoggedIn())
    }
}
