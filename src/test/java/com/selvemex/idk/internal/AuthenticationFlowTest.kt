/*
 * Drives AuthenticationFlow directly inside runBlocking. Each test starts fetch in an undispatched
 * async, records every FragmentTransition the flow shows, then feeds events through accept. It
 * checks which fragment comes up and what value fetch returns. With one authenticator the code
 * screen opens straight away; with two, the selection list opens first.
 */
package com.selvemex.idk.internal

import android.app.Application
import com.selvemex.sdk.Authenticator
import com.selvemex.sdk.Authenticator.AuthenticatorType
import com.selvemex.sdk.LoginState
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The local login's second-factor step: which screen it opens for the account's authenticators,
 * where a choice and a back step lead, and which outcome ends the step.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthenticationFlowTest {

    private val sms = Authenticator(AuthenticatorType.SMS, "+31 6 ****5678", "sms-1", "+31 6 ****5678")
    private val totp = Authenticator(AuthenticatorType.TWOFACTOR, "Authenticator app", "totp-1", "alice@example.test")
    /**
     * Transitions in the order shown: shown.last() is the current screen and shown.size counts the
     * screens opened.
     */
    private val shown = mutableListOf<FragmentTransition>()

    @Test
    fun singleSmsOpensItsCodeScreenAndTheCodeEndsTheStep() = runBlocking {
        val flow = AuthenticationFlow(listOf(sms)) { shown += it }
        // UNDISPATCHED runs fetch on this thread until it first suspends, so its first screen is
        // already in shown on the next line; otherwise runBlocking's single thread would not run
        // it until the test suspended.
        val outcome = async(start = CoroutineStart.UNDISPATCHED) { flow.fetch() }

        val screen = shown.single().fragment
        assertTrue(screen is EnterSmsFragment)
        // The code screen gets its authenticator as the argument under key "a".
        assertEquals(sms, screen.requireArguments().parcelable<Authenticator>("a"))

        val loggedIn = LoginOutcome.Result(LoginState.Success, LoginMethod.LOG_IN_WITH_2FA_NO_LOCAL_SC)
        flow.accept(SolutionState5.Success(loggedIn))
        assertEquals(loggedIn, outcome.await())
    }

    @Test
    fun choiceOfTwoOpensTheChosenScreenAndBackReturnsToTheList() = runBlocking {
        val flow = AuthenticationFlow(listOf(sms, totp)) { shown += it }
        val outcome = async(start = CoroutineStart.UNDISPATCHED) { flow.fetch() }
        assertTrue(shown.last().fragment is Select2FAFragment)

        flow.accept(SolutionState4.Success(LoginOutcome.LoginWithAuthenticator(totp, LoginMethod.LOG_IN_WITH_2FA_NO_LOCAL_SC)))
        val totpScreen = shown.last().fragment
        assertTrue(totpScreen is EnterTotpFragment)
        // The chosen login method reaches the code screen under key "c".
        assertEquals(LoginMethod.LOG_IN_WITH_2FA_NO_LOCAL_SC, totpScreen.requireArguments().getSerializable("c"))

        // Back from the code screen goes to the list again rather than ending the step.
        flow.accept(LocalLoginResult.Idle)
        assertTrue(shown.last().fragment is Select2FAFragment)
        // Three screens (list, code screen, list) show that the list was opened anew, not just
        // left in place.
        assertEquals(3, shown.size)

        val loggedIn = LoginOutcome.Result(LoginState.Success, null)
        flow.accept(LocalLoginResult.Success(loggedIn, totp, null))
        assertEquals(loggedIn, outcome.await())
    }
}
