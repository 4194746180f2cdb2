package com.selvemex.idk.authenticate

import android.app.Application
import android.content.Intent
import android.os.Parcelable
import android.view.View
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.IDKImpl
import com.selvemex.idk.R
import com.selvemex.idk.SelvemexIDK
import com.selvemex.idk.internal.StepHost.Companion.idleUntil
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.workflow.locallogin.LocalLoginWorkflowActivity
import com.selvemex.sdk.LoginState
import com.selvemex.uicomponents.sdk.inputs.DDYTextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Adding an account as the app asks the kit for it (registerMobileAuthenticator), behind the secret
 * check: the e-mail entry starts the local login with the login's state for a known address; a
 * login the user leaves returns to the e-mail entry, one that fails ends the flow with its error.
 * An e-mail entry recreated meanwhile (a turn of the screen) does not start the login again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthenticateEmailActivityTest {

    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun aKnownAddressStartsTheLoginAndItsFailureEndsTheFlow() {
        AppBehindTheCheck.start()
        AppBehindTheCheck.server!!.state.addUser("dave@example.test", "correct horse")
        val failures = mutableListOf<SelvemexIDKError>()
        val intent = (SelvemexIDK.instance as IDKImpl).registerMobileAuthenticator(context, {}, { failures += it })
        val activity = Robolectric.buildActivity(AuthenticateEmailActivity::class.java, intent).setup().get()
        idleUntil { activity.findViewById<View>(R.id.authenticate_email_input_layout) != null }

        val input = activity.findViewById<DDYTextInputLayout>(R.id.authenticate_email_input_layout)!!
        val continueButton = activity.findViewById<View>(R.id.authenticate_email_continue_button)!!
        fun startLogin(): Intent {
            input.setText("dave@example.test")
            continueButton.performClick()
            idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
            return shadowOf(activity).nextStartedActivity
        }

        val login = startLogin()
        assertEquals(LocalLoginWorkflowActivity::class.java.name, login.component!!.className)
        assertEquals("dave@example.test", login.getStringExtra("login_extra_email"))
        assertEquals(LoginState.PasswordRequired, login.getParcelableExtra<LoginState>("login_extra_state"))

        // The user leaves the login: back on the e-mail entry.
        shadowOf(activity).receiveResult(login, 940, result(SelvemexIDKError.FlowCancelled))
        idleUntil { true }
        assertFalse(activity.isFinishing)
        assertTrue(failures.isEmpty())

        // The login started again fails: the flow ends with its error.
        shadowOf(activity).receiveResult(startLogin(), 940, result(SelvemexIDKError.EntityExists))
        idleUntil { failures.isNotEmpty() }
        assertEquals(listOf<SelvemexIDKError>(SelvemexIDKError.EntityExists), failures)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anEmailEntryRecreatedBehindTheLoginStaysWhenTheUserComesBack() {
        AppBehindTheCheck.start()
        AppBehindTheCheck.server!!.state.addUser("dave@example.test", "correct horse")
        val intent = (SelvemexIDK.instance as IDKImpl).registerMobileAuthenticator(context, {}, {})
        val controller = Robolectric.buildActivity(AuthenticateEmailActivity::class.java, intent).setup()
        idleUntil { controller.get().findViewById<View>(R.id.authenticate_email_input_layout) != null }
        controller.get().findViewById<DDYTextInputLayout>(R.id.authenticate_email_input_layout)!!.setText("dave@example.test")
        controller.get().findViewById<View>(R.id.authenticate_email_continue_button)!!.performClick()
        idleUntil { shadowOf(controller.get()).peekNextStartedActivity() != null }
        val login = shadowOf(controller.get()).nextStartedActivity

        // The screen is turned while the login is shown; the user then leaves the login.
        controller.recreate()
        shadowOf(controller.get()).receiveResult(login, 940, result(SelvemexIDKError.FlowCancelled))
        idleUntil { true }

        assertNull(shadowOf(controller.get()).peekNextStartedActivity())
        assertFalse(controller.get().isFinishing)
    }

    private fun result(error: SelvemexIDKError) = Intent().putExtra("login_extra_result_data", error as Parcelable)
}
