package com.selvemex.idk.internal

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commitNow
import com.selvemex.R
import com.selvemex.idk.R as IdkR
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.testsupport.Await
import com.selvemex.testsupport.BehindTheCheck
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.LoginRoutes
import standin.backend.StandInServer

/**
 * The authenticate flow's account-deactivated step (SolutionStepHandler) behind the secret check:
 * a login that the back end answers with "account deactivated" shows the deactivated screen, and
 * keeping the account deactivated there ends the step without a solution (the account stays
 * deactivated).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountDeactivatedStepTest {

    /** The workflow activity's part: shows the step's screens and hands their events to the step. */
    class HostActivity : AppCompatActivity(), ValueCallback {
        internal var step: SuspendSource2<*, Any>? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.IdkWorkflowTheme)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = CONTAINER })
        }

        fun show(transition: FragmentTransition) {
            supportFragmentManager.commitNow { replace(CONTAINER, transition.fragment) }
        }

        override fun onResult(event: Any) {
            step?.accept(event)
        }
    }

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer
    private lateinit var sdk: SelvemexSDK

    @Before
    fun configure() {
        server = StandInServer().start().install(LoginRoutes)
        sdk = BehindTheCheck.configure(context, server)
        StepHost.services(context)
    }

    @After
    fun stop() {
        BehindTheCheck.reset()
        server.shutdown()
    }

    /** Logs a deactivated account in up to the back end's "account deactivated" answer. */
    private fun loginOfDeactivatedAccount(): standin.backend.BackendState.User {
        val user = server.state.addUser("dana@example.test", "correct horse")
        user.deactivated = true
        Await.result<LoginState> { success, failure -> sdk.loginService.validateUserName(user.username, success, failure) }
        assertEquals(
            LoginState.AccountDeactivated,
            Await.result<LoginState> { success, failure -> sdk.loginService.validatePassword("correct horse", success, failure) },
        )
        return user
    }

    /** Starts the step in the host, as the workflow coordinator does, and shows its first screen. */
    private fun startStep(activity: HostActivity): Deferred<AuthenticateSolution> {
        val step = SolutionStepHandler(activity::show)
        activity.step = step
        return CoroutineScope(Dispatchers.Unconfined).async { step.fetch() }
    }

    private fun HostActivity.screen(): View = supportFragmentManager.findFragmentById(CONTAINER)!!.requireView()

    /** Lets the main looper run until [done], while the stand-in answers on its own threads. */
    private fun idleUntil(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(5)
        }
        throw AssertionError("the screen did not get there")
    }

    @Test
    fun keepingTheAccountDeactivatedEndsTheStepWithoutASolution() {
        val user = loginOfDeactivatedAccount()
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val outcome = startStep(activity)
        shadowOf(Looper.getMainLooper()).idle()

        activity.screen().findViewById<View>(IdkR.id.account_deactivated_keep_deactivated)!!.performClick()
        idleUntil { outcome.isCompleted }

        assertTrue(runCatching { runBlocking { outcome.await() } }.exceptionOrNull() is ExchangeException.TimeoutException)
        assertTrue(user.deactivated)
    }

    private companion object {
        const val CONTAINER = 0x7f0a1002
    }
}
