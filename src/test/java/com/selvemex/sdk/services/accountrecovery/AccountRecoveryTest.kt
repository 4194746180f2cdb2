package com.selvemex.sdk.services.accountrecovery

import android.app.Application
import com.selvemex.sdk.AccountRecoveryState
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
import standin.backend.AccountRecoveryRoutes
import standin.backend.LoginRoutes
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Account recovery: started with the username, confirmed with the e-mailed code and the date of
 * birth, which logs the account in; the new password is then set and is the one the back end
 * checks from then on; through the SDK's injector.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountRecoveryTest {

    private val connection = StandInConnection(LoginRoutes, AccountRecoveryRoutes)

    private val injector = Injector(RuntimeEnvironment.getApplication(), connection.clients, "ddy")
    private val recoveryService = injector.provideAccountRecoveryService()

    @After
    fun tearDown() = connection.shutdown()

    @Test
    fun recoverWithCodeAndDateOfBirthThenResetPassword() {
        val user = connection.server.state.addUser("forgetful@example.test", "old-password")
        user.attributes.put("date_of_birth", "1980-02-29")

        assertEquals(AccountRecoveryState.RecoveryCodeRequired,
            await { report -> recoveryService.startAccountRecovery(user.username, report, report) })
        val code = AccountRecoveryRoutes.emailedCode(connection.server.state, user.username)!!
        assertEquals(AccountRecoveryState.DateOfBirthRequired,
            await { report -> recoveryService.confirmAccountRecoveryCode(code, report, report) })

        // A wrong date of birth is a form error naming the field; the right one logs the account in.
        val wrongDate = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse("1980-03-01")!!
        val error = await { report -> recoveryService.confirmAccountRecoveryDateOfBirth(wrongDate, report, report) }
        assertEquals(listOf("date_of_birth"), (error as SelvemexSDKError.FormError).errorItems.map { it.key })
        val dateOfBirth = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse("1980-02-29")!!
        assertEquals(AccountRecoveryState.Success,
            await { report -> recoveryService.confirmAccountRecoveryDateOfBirth(dateOfBirth, report, report) })
        assertTrue(injector.provideLoginService().isLoggedIn())

        assertEquals(Unit, await { report -> recoveryService.resetPassword("new-password", { report(Unit) }, report) })
        assertEquals("new-password", user.password)
    }

    @Test
    fun confirmingBeforeStartIsRefusedLocally() {
        val error = await { report -> recoveryService.confirmAccountRecoveryCode("123456", report, report) }
        assertEquals(SelvemexSDKError.InvalidState("Unexpected operation"), error)
        assertEquals(0, connection.server.requests.size)
    }
}
