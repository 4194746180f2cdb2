/*
 * Walks the login service, built from the SDK's Injector over a StandInConnection, through its
 * branches. The LoginState returned by each step decides the next call. The tests seed users and
 * authenticators on the server state, then assert the exact state after every step, including
 * error values returned through the same await as successes. They check isLoggedIn before and
 * after the final step. The smart card test adds a second thread that plays the other device.
 */
package com.selvemex.sdk.services.login

import android.app.Application
import com.selvemex.sdk.Authenticator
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
 * stand-in: username and password; password, e-mailed code, account reactivation and the terms
 * agreement; password and an SMS second factor; password and a smart card on another device.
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
        // A wrong password comes back as a FormError. Only its item keys are compared, not any
        // messages.
        assertEquals(listOf("password_invalid"), (error as SelvemexSDKError.FormError).errorItems.map { it.key })
        // A failed password keeps the service logged out, and the next call retries the password
        // without repeating the username step.
        assertFalse(loginService.isLoggedIn())

        assertEquals(LoginState.Success, await { report -> loginService.validatePassword("correct horse", report, report) })
        assertTrue(loginService.isLoggedIn())
        loginService.logout()
        assertFalse(loginService.isLoggedIn())
    }

    @Test
    fun emailedCodeThenReactivationAndTermsAgreement() {
        // emailedOtp fixes the code the server expects, so the test can enter it directly.
        val user = connection.server.state.addUser("bob@example.test", "battery staple", emailedOtp = "246810")
        user.deactivated = true
        user.termsAgreed = false

        assertEquals(LoginState.PasswordRequired, await { report -> loginService.validateUserName(user.username, report, report) })
        assertEquals(LoginState.OtpRequired, await { report -> loginService.validatePassword("battery staple", report, report) })
        // The order matters. The code step reports the deactivated account, reactivation then
        // reports the missing terms agreement, and only consenting gives Success.
        assertEquals(LoginState.AccountDeactivated, await { report -> loginService.validateOTP("246810", report, report) })
        assertEquals(LoginState.TermsAgreementRequired, await { report -> loginService.reactivateAccount(true, report, report) })
        assertEquals(LoginState.Success, await { report -> loginService.consentTerms(true, report, report) })
        assertTrue(loginService.isLoggedIn())
        // Reactivation is confirmed on the server's user object, not only through the returned
        // state.
        assertFalse(user.deactivated)
    }

    /** An account whose only second factor is SMS logs in, and is told to migrate to a smart card. */
    @Test
    fun smsSecondFactor() {
        val user = connection.server.state.addUser("dave@example.test", "correct horse")
        // The masked display name is stored on the server and must come back verbatim as
        // displayName.
        LoginRoutes.addAuthenticator(connection.server.state, user, "sms", "+31 6 ****5678")

        assertEquals(LoginState.PasswordRequired, await { report -> loginService.validateUserName(user.username, report, report) })
        val required = await { report -> loginService.validatePassword("correct horse", report, report) } as LoginState.TwoFactorRequired
        val sms = required.authenticators.single()
        assertEquals(Authenticator.AuthenticatorType.SMS, sms.authenticatorType)
        assertEquals("+31 6 ****5678", sms.displayName)

        // Starting the SMS factor does not log in. It asks for a code, and the code the server
        // sent is read back below through sentCode.
        assertEquals(LoginState.TwoFactorValidationRequired(sms),
            await { report -> loginService.startTwoFactorAuthentication(sms, report, report) })
        val code = LoginRoutes.sentCode(connection.server.state, user)!!
        // Adds one to each digit modulo 10, so every digit differs from the real code; for
        // example, 4907 becomes 5018. This relies on the code being all digits.
        val wrongCode = code.map { '0' + (it - '0' + 1) % 10 }.joinToString("")
        assertTrue(await { report -> loginService.validateTwoFactorAuthenticator(wrongCode, sms, report, report) } is SelvemexSDKError.FormError)
        assertFalse(loginService.isLoggedIn())
        // An SMS-only account gets SuccessWithMigrationRequired instead of Success, yet it is
        // logged in all the same.
        assertEquals(LoginState.SuccessWithMigrationRequired,
            await { report -> loginService.validateTwoFactorAuthenticator(code, sms, report, report) })
        assertTrue(loginService.isLoggedIn())
    }

    /**
     * A smart card second factor whose card is on another device: the login waits (polling) until
     * that device confirms it, then succeeds without asking for migration.
     */
    @Test
    fun smartCardOnAnotherDevice() {
        val user = connection.server.state.addUser("erin@example.test", "correct horse")
        LoginRoutes.addAuthenticator(connection.server.state, user, "smart_card_personal_level0", "Erin's phone")
        await { report -> loginService.validateUserName(user.username, report, report) }
        val smartCard = (await { report -> loginService.validatePassword("correct horse", report, report) } as LoginState.TwoFactorRequired)
            .authenticators.single()

        // The helper thread waits until the server has seen the start request for this
        // authenticator, then confirms on the user's behalf. This way the confirmation cannot
        // arrive before the login has started.
        Thread {
            while (connection.server.requests.none { it.path.endsWith("/authenticators/${smartCard.id}/start") }) Thread.sleep(20)
            LoginRoutes.confirmOnOtherDevice(connection.server.state, user)
        }.start()
        // startTwoFactorAuthentication finishes only once the confirmation is seen. The result is
        // plain Success, not the migration variant.
        assertEquals(LoginState.Success, await { report -> loginService.startTwoFactorAuthentication(smartCard, report, report) })
        assertTrue(loginService.isLoggedIn())
    }
}
