/*
 * Drives the registration service from the SDK's Injector against a server with login and
 * registration routes. The first test registers with the terms accepted, finds the created user on
 * the server and asks for a resent code. It then has a changed code refused, confirms with the
 * real one and checks through a login service from the injector that the account is logged in. The
 * second test expects registering an existing username to fail with username_taken.
 */
package com.selvemex.sdk.services.registration

import android.app.Application
import com.selvemex.sdk.Injector
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.network.StandInConnection
import com.selvemex.sdk.network.StandInConnection.Companion.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.LoginRoutes
import standin.backend.RegistrationRoutes

/**
 * Registration: an account is made with an e-mail address and the terms agreement, then confirmed
 * with the code the back end e-mailed, which logs it in; through the SDK's injector.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RegistrationTest {

    private val connection = StandInConnection(LoginRoutes, RegistrationRoutes)

    /**
     * The injector is kept as a field so the test can ask it for a login service after the
     * confirmation.
     */
    private val injector = Injector(RuntimeEnvironment.getApplication(), connection.clients, "ddy")
    private val registrationService = injector.provideRegistrationService()

    @After
    fun tearDown() = connection.shutdown()

    @Test
    fun registerThenConfirmWithEmailedCode() {
        val email = "new.user@example.test"
        assertEquals(Unit, await { report -> registrationService.registerAccount(email, true, { report(Unit) }, report) })
        val account = connection.server.state.userByName(email)!!

        // A resend e-mails a new code; a wrong code is refused.
        assertEquals(Unit, await { report -> registrationService.resendConfirmationCode(email, { report(Unit) }, report) })
        // The code is read after the resend, so it is the one currently held on the server's user.
        val code = account.emailedOtp!!
        // Every digit is shifted by one modulo 10; for example, 135790 becomes 246801, so no digit
        // matches the real code.
        val wrongCode = code.map { '0' + (it - '0' + 1) % 10 }.joinToString("")
        assertTrue(await { report -> registrationService.verifyAccountWithOTP(email, wrongCode, { report(Unit) }, report) } is SelvemexSDKError.FormError)
        assertEquals(Unit, await { report -> registrationService.verifyAccountWithOTP(email, code, { report(Unit) }, report) })
        assertTrue(injector.provideLoginService().isLoggedIn())
    }

    @Test
    fun takenAddressIsAFormError() {
        connection.server.state.addUser("taken@example.test", "secret-password")
        val error = await { report -> registrationService.registerAccount("taken@example.test", true, { report(Unit) }, report) }
        assertEquals(listOf("username_taken"), (error as SelvemexSDKError.FormError).errorItems.map { it.key })
    }
}
