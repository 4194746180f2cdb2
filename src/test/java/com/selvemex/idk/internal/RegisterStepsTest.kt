package com.selvemex.idk.internal

import android.app.Application
import android.view.View
import com.selvemex.idk.R
import com.selvemex.idk.internal.StepHost.Companion.idleUntil
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.testsupport.BehindTheCheck
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout
import com.selvemex.uicomponents.sdk.toggles.DDYToggle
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
import standin.backend.RegistrationRoutes
import standin.backend.StandInServer
import standin.backend.TermsRoutes

/**
 * The registration's first steps, as its step factory builds them, behind the secret check: the
 * terms (continued once without ticking the acceptance, which the screen turns down), which
 * register the address, then the code e-mailed to it; the account is then confirmed and logged in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RegisterStepsTest {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer
    private lateinit var sdk: SelvemexSDK

    @Before
    fun configure() {
        server = StandInServer().start().install(LoginRoutes, RegistrationRoutes, TermsRoutes)
        sdk = BehindTheCheck.configure(context, server)
        StepHost.services(context)
    }

    @After
    fun stop() {
        BehindTheCheck.reset()
        server.shutdown()
    }

    @Test
    fun termsThenEmailedCodeRegister() {
        val email = "erin@example.test"
        val host = Robolectric.buildActivity(StepHost::class.java).setup().get()
        val steps = StepFactory { host.show(it) }
        val view = { id: Int -> host.screen!!.requireView().findViewById<View>(id)!! }

        @Suppress("UNCHECKED_CAST")
        val terms = host.begin(steps.createStep(EmailEvent.TermsAndConditions(email)) as SuspendingEventSource<UnitParcelable>)
        // The terms' links stay loading: the SDK reads their names from hidden strings, blank here,
        // and that read fails on the main thread once the stand-in has answered.
        assertTrue(runCatching { idleUntil { false } }.exceptionOrNull() is ArrayIndexOutOfBoundsException)
        assertTrue(host.screen is RegisterTermsFragment)

        view(R.id.primary_button).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue((view(R.id.toggle) as DDYToggle).hasError)
        assertEquals(null, server.state.userByName(email))
        ShadowDialog.getLatestDialog().dismiss()

        (view(R.id.toggle) as DDYToggle).setChecked(true)
        view(R.id.primary_button).performClick()
        idleUntil { terms.get() != null }
        assertEquals(UnitParcelable, terms.get()!!.getOrThrow())
        val code = server.state.userByName(email)!!.emailedOtp!!

        @Suppress("UNCHECKED_CAST")
        val confirm = host.start(steps.createStep(EmailEvent.ConfirmEmail(email)) as SuspendingEventSource<ConstantParcelable>)
        assertTrue(host.screen is RegisterConfirmEmailFragment)
        assertFalse(sdk.loginService.isLoggedIn())
        (view(R.id.code_input) as DDYNumericInputLayout).textInput = code
        idleUntil { confirm.get() != null }
        assertEquals(ConstantParcelable.instance, confirm.get()!!.getOrThrow())
        assertTrue(sdk.loginService.isLoggedIn())
    }
}
