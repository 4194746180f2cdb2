package com.selvemex.idk.workflow.register

import android.app.Application
import android.view.View
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.IDKImpl
import com.selvemex.idk.R
import com.selvemex.idk.SelvemexIDK
import com.selvemex.idk.authenticate.AuthenticateEmailActivity
import com.selvemex.idk.internal.RegisterConfirmEmailFragment
import com.selvemex.idk.internal.RegisterTermsFragment
import com.selvemex.idk.internal.StepHost.Companion.idleUntil
import com.selvemex.idk.internal.StepHost.Companion.idleUntilPastTermsLinks
import com.selvemex.idk.internal.StepHost.Companion.started
import com.selvemex.idk.workflow.smartcard.smartcardcreation.firebasetoken.RegisterConfirmedFragment
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout
import com.selvemex.uicomponents.sdk.inputs.DDYTextInputLayout
import com.selvemex.uicomponents.sdk.toggles.DDYToggle
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.RegistrationRoutes

/**
 * Registering a new address as adding an account starts it, behind the secret check: the address
 * typed into the e-mail entry is one the back end doesn't know (a form error on the username), so
 * the e-mail entry hands it to the register workflow, which shows the terms, then asks the
 * code e-mailed to the address; the account is then confirmed and logged in, and the workflow goes
 * on to the smart card creation.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RegisterWorkflowActivityTest {

    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun termsThenEmailedCodeRegisterAndLeadToTheSmartCardCreation() {
        AppBehindTheCheck.start()
        val server = AppBehindTheCheck.server!!.install(RegistrationRoutes)
        val email = "erin@example.test"
        val entry = Robolectric.buildActivity(
            AuthenticateEmailActivity::class.java,
            (SelvemexIDK.instance as IDKImpl).registerMobileAuthenticator(context, {}, {}),
        ).setup().get()
        idleUntil { entry.findViewById<View>(R.id.authenticate_email_input_layout) != null }
        entry.findViewById<DDYTextInputLayout>(R.id.authenticate_email_input_layout)!!.setText(email)
        entry.findViewById<View>(R.id.authenticate_email_continue_button)!!.performClick()

        val register = started(entry, RegisterWorkflowActivity::class.java)
        val screen = { register.supportFragmentManager.findFragmentById(R.id.register_container) }
        val view = { id: Int -> screen()!!.requireView().findViewById<View>(id)!! }
        idleUntilPastTermsLinks { screen() is RegisterTermsFragment }
        // The terms' links fail to load (their names are hidden strings, blank here) and stay
        // loading, so the acceptance is ticked on the toggle itself.
        (view(R.id.toggle) as DDYToggle).setChecked(true)
        view(R.id.primary_button).performClick()

        idleUntilPastTermsLinks { screen() is RegisterConfirmEmailFragment }
        (view(R.id.code_input) as DDYNumericInputLayout).textInput = server.state.userByName(email)!!.emailedOtp!!

        idleUntilPastTermsLinks { screen() is RegisterConfirmedFragment }
        assertTrue(SelvemexSDK.getInstance().loginService.isLoggedIn())
    }
}
