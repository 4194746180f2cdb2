package com.selvemex.idk.authenticate.inputemail

import android.app.Application
import android.view.View
import androidx.fragment.app.commitNow
import com.selvemex.idk.R
import com.selvemex.idk.internal.StepHost
import com.selvemex.idk.internal.StepHost.Companion.idleUntil
import com.selvemex.sdk.LoginState
import com.selvemex.testsupport.BehindTheCheck
import com.selvemex.uicomponents.sdk.inputs.DDYTextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.LoginRoutes
import standin.backend.StandInServer

/**
 * The e-mail entry of adding an account, behind the secret check: an empty address is turned down on
 * the screen; an address the back end asks a password for is handed to the host as a login with
 * that state.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthenticateInputEmailScreenTest {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer

    @Before
    fun configure() {
        server = StandInServer().start().install(LoginRoutes)
        BehindTheCheck.configure(context, server)
        StepHost.services(context)
    }

    @After
    fun stop() {
        BehindTheCheck.reset()
        server.shutdown()
    }

    @Test
    fun emptyAddressIsTurnedDownAndAKnownOneGoesToTheLogin() {
        server.state.addUser("dave@example.test", "correct horse")
        val host = Robolectric.buildActivity(StepHost::class.java).setup().get()
        host.supportFragmentManager.commitNow { replace(StepHost.CONTAINER, AuthenticateInputEmailFragment()) }
        val input = host.findViewById<DDYTextInputLayout>(R.id.authenticate_email_input_layout)!!
        val continueButton = host.findViewById<View>(R.id.authenticate_email_continue_button)!!

        continueButton.performClick()
        // The error is set after the click is handled, so the test waits for it rather than
        // reading it at once.
        idleUntil { input.error?.isNotBlank() == true }
        assertEquals(context.getString(R.string.authenticate_input_email_empty_error), input.error.toString())
        assertTrue(host.events.isEmpty())

        input.setText("dave@example.test")
        continueButton.performClick()
        // The Login event arrives only after the back end has answered, so this waits for the
        // host's event list to fill.
        idleUntil { host.events.isNotEmpty() }
        assertEquals(listOf<Any>(InputEmailEvent.Login(LoginState.PasswordRequired, "dave@example.test")), host.events)
    }
}
