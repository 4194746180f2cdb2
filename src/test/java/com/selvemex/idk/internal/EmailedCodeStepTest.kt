package com.selvemex.idk.internal

import android.app.Application
import android.content.Context
import android.nfc.NfcManager
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.fragment.app.commitNow
import com.selvemex.idk.R as IdkR
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.testsupport.Await
import com.selvemex.testsupport.BehindTheCheck
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.LoginRoutes
import standin.backend.StandInServer
import java.io.File

/**
 * The local login's e-mailed code step behind the secret check: its screen takes the code typed in,
 * a wrong code is answered with the wrong-code dialog and leaves the step open, the right one ends
 * the step with the logged-in state.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EmailedCodeStepTest {

    /** The workflow activity's part: shows the step's screens and hands their events to the step. */
    class HostActivity : AppCompatActivity(), ValueCallback {
        internal var step: SuspendingEventSource<*>? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(IdkR.style.IdkWorkflowTheme)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = CONTAINER })
        }

        fun show(transition: FragmentTransition) {
            supportFragmentManager.commitNow { replace(CONTAINER, transition.fragment) }
        }

        override fun onResult(obj: Any) {
            step?.accept(obj)
        }
    }

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer
    private lateinit var sdk: SelvemexSDK

    @Before
    fun configure() {
        server = StandInServer().start().install(LoginRoutes)
        sdk = BehindTheCheck.configure(context, server)
        try {
            ServicesInjector.lock.getInstance()
        } catch (notYet: IllegalStateException) {
            val logger = object : IDKLogger {
                override fun logBreadcrumb(breadcrumb: String) {}
                override fun logException(throwable: Throwable) {}
            }
            ServicesInjector.lock.create(
                BiometricManager.from(context),
                AesGcmCipher(),
                logger,
                context.getSystemService(Context.NFC_SERVICE) as NfcManager,
                File(context.filesDir, "pictures"),
                File(context.filesDir, "videos"),
                SdkFeatureFlagChecker(SelvemexSDK.getInstance()),
            )
        }
    }

    @After
    fun stop() {
        BehindTheCheck.reset()
        server.shutdown()
    }

    private fun idleUntil(condition: () -> Boolean) {
        repeat(2000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(5)
        }
        throw AssertionError("condition not reached")
    }

    @Test
    fun wrongCodeIsTurnedDownAndTheRightCodeLogsIn() {
        val user = server.state.addUser("bob@example.test", "battery staple", emailedOtp = "246810")
        assertEquals(LoginState.PasswordRequired, Await.result<Any> { ok, failed -> sdk.loginService.validateUserName(user.username, ok, failed) })
        assertEquals(LoginState.OtpRequired, Await.result<Any> { ok, failed -> sdk.loginService.validatePassword("battery staple", ok, failed) })

        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val step = EmailStepHandler(user.username) { host.show(it) }
        host.step = step
        val outcome = AtomicReference<Result<LoginOutcome>?>(null)
        step.subscribe(ResumableSolutionCallback(Continuation(EmptyCoroutineContext) { outcome.set(it) }))
        shadowOf(Looper.getMainLooper()).idle()

        val screen = host.supportFragmentManager.findFragmentById(CONTAINER)
        assertTrue(screen is EnterOtpFragment)
        val codeInput = screen!!.requireView().findViewById<DDYNumericInputLayout>(IdkR.id.enter_otp_numeric_input_layout)!!

        // A mistyped code: the wrong-code dialog opens and the step stays on the screen.
        codeInput.textInput = "135790"
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(null, outcome.get())
        assertFalse(sdk.loginService.isLoggedIn())
        ShadowDialog.getLatestDialog().dismiss()

        codeInput.textInput = "246810"
        idleUntil { outcome.get() != null }
        assertEquals(LoginOutcome.Result(LoginState.Success, null), outcome.get()!!.getOrThrow())
        assertTrue(sdk.loginService.isLoggedIn())
    }

    private companion object {
        const val CONTAINER = 0x7f0a1002
    }
}
