/*
 * Drives the local login's password and e-mailed-code steps against a local server, checking how
 * each step answers a wrong entry and then a right one. Each test gets a fresh StandInServer and
 * SDK from configure, and stop tears them down. The username is validated through the SDK first,
 * so the account is waiting for a password before any screen opens. Each step comes from
 * WorkflowStepMapper and is started on a StepHost, which returns a handle. The test types into the
 * step's views and watches that handle, the field error, the dialogs and the SDK's login state.
 */
package com.selvemex.idk.internal

import android.app.Application
import android.view.View
import com.selvemex.idk.R
import com.selvemex.idk.internal.StepHost.Companion.idleUntil
import com.selvemex.idk.workflow.locallogin.enterpassword.EnterPasswordFragment
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.testsupport.Await
import com.selvemex.testsupport.BehindTheCheck
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout
import com.selvemex.uicomponents.sdk.inputs.DDYTextInputLayout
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.LoginRoutes
import standin.backend.StandInServer

/**
 * The local login's first steps, as its step factory builds them, behind the secret check: the
 * password typed into its screen (a wrong one first, answered with the server's message under the
 * field while the step stays open), then the e-mailed code (a mistyped one first, answered with an
 * error dialog); the account is then logged in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalLoginStepsTest {

    /**
     * Application context that both the SDK configuration and StepHost.services use.
     */
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer
    private lateinit var sdk: SelvemexSDK

    @Before
    fun configure() {
        // Only the login routes are installed, and the SDK returned by configure talks to this
        // server; StepHost.services runs afterwards with the same context.
        server = StandInServer().start().install(LoginRoutes)
        sdk = BehindTheCheck.configure(context, server)
        StepHost.services(context)
    }

    @After
    fun stop() {
        // The SDK configuration is undone before the server stops, so the next test builds both
        // again from scratch.
        BehindTheCheck.reset()
        server.shutdown()
    }

    /**
     * idleUntil keeps running the main looper until a dialog is showing, because the code check
     * answers asynchronously. Dismissing that dialog means a later isShowing check cannot be met
     * by this same dialog.
     */
    private fun dismissTheDialogShown() {
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().dismiss()
    }

    @Test
    fun passwordThenEmailedCodeLogIn() {
        // The emailedOtp value is what the second code entry types; the first entry, 135790,
        // differs from it on purpose so it is rejected.
        val user = server.state.addUser("bob@example.test", "battery staple", emailedOtp = "246810")
        // Await turns the success/failure callbacks into one returned value. PasswordRequired
        // confirms the SDK now expects this user's password.
        assertEquals(LoginState.PasswordRequired, Await.result<Any> { ok, failed -> sdk.loginService.validateUserName(user.username, ok, failed) })
        val host = Robolectric.buildActivity(StepHost::class.java).setup().get()
        // The mapper gets a lambda that shows each screen it builds on the host activity.
        val steps = WorkflowStepMapper { host.show(it) }

        // The handle's get() stays null while the step is open, and holds a Result once the step
        // reports.
        val password = host.start(steps.createStep(AuthenticationFlowState.EnterPassword(user.username)))
        assertTrue(host.screen is EnterPasswordFragment)
        val passwordInput = host.screen!!.requireView().findViewById<DDYTextInputLayout>(R.id.enter_password_text_input)!!
        val loginButton = host.screen!!.requireView().findViewById<View>(R.id.enter_password_login_button)!!
        passwordInput.setText("wrong horse")
        loginButton.performClick()
        idleUntil { passwordInput.error != null }
        assertEquals("Username or password incorrect", passwordInput.error.toString())
        // After the wrong password the server's message is under the field and the handle is still
        // empty, so the same step takes the second attempt.
        assertEquals(null, password.get())
        passwordInput.setText("battery staple")
        loginButton.performClick()
        idleUntil { password.get() != null }
        // getOrThrow unwraps the step's Result: the password is accepted and the SDK now asks for
        // the one-time code.
        assertEquals(LoginOutcome.Result(LoginState.OtpRequired, null), password.get()!!.getOrThrow())

        val code = host.start(steps.createStep(AuthenticationFlowState.EnterOtp(user.username)))
        assertTrue(host.screen is EnterOtpFragment)
        val codeInput = host.screen!!.requireView().findViewById<DDYNumericInputLayout>(R.id.enter_otp_numeric_input_layout)!!
        // Setting textInput alone submits the code; no button is clicked on this screen.
        codeInput.textInput = "135790"
        dismissTheDialogShown()
        assertEquals(null, code.get())
        // The wrong code leaves the handle empty and the account logged out.
        assertFalse(sdk.loginService.isLoggedIn())
        codeInput.textInput = "246810"
        idleUntil { code.get() != null }
        // The matching code ends the step with Success, and the SDK then reports the account as
        // logged in.
        assertEquals(LoginOutcome.Result(LoginState.Success, null), code.get()!!.getOrThrow())
        assertTrue(sdk.loginService.isLoggedIn())
    }
}
