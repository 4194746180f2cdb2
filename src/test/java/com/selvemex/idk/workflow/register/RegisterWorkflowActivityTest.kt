package com.selvemex.idk.workflow.register

import android.app.Application
import android.os.Parcelable
import android.view.View
import androidx.core.view.allViews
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
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.workflow.smartcard.smartcardcreation.firebasetoken.RegisterConfirmedFragment
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout
import com.selvemex.uicomponents.sdk.inputs.DDYTextInputLayout
import com.selvemex.uicomponents.sdk.toggles.DDYToggle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.RegistrationRoutes

/**
 * Registering a new address as adding an account starts it, behind the secret check: the address
 * typed into the e-mail entry is one the back end doesn't know (a form error on the username), so
 * the e-mail entry hands it to the register workflow, which shows the terms, then asks the
 * code e-mailed to the address (a wrong one is refused and cleared); the account is then confirmed and logged in, and the workflow goes
 * on to the smart card creation (its end, which the workflow answers with success, is run by the
 * biometric activation's test). Backing out of the terms answers the caller that it was cancelled.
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

    /** The register workflow that the e-mail entry starts for [email], on its terms screen. */
    private fun registering(email: String): RegisterWorkflowActivity {
        val entry = Robolectric.buildActivity(
            AuthenticateEmailActivity::class.java,
            (SelvemexIDK.instance as IDKImpl).registerMobileAuthenticator(context, {}, {}),
        ).setup().get()
        idleUntil { entry.findViewById<View>(R.id.authenticate_email_input_layout) != null }
        entry.findViewById<DDYTextInputLayout>(R.id.authenticate_email_input_layout)!!.setText(email)
        entry.findViewById<View>(R.id.authenticate_email_continue_button)!!.performClick()
        val register = started(entry, RegisterWorkflowActivity::class.java)
        idleUntilPastTermsLinks { register.supportFragmentManager.findFragmentById(R.id.register_container) is RegisterTermsFragment }
        return register
    }

    @Test
    fun termsThenEmailedCodeRegisterAndLeadToTheSmartCardCreation() {
        AppBehindTheCheck.start()
        val server = AppBehindTheCheck.server!!.install(RegistrationRoutes)
        val email = "erin@example.test"
        val register = registering(email)
        val screen = { register.supportFragmentManager.findFragmentById(R.id.register_container) }
        val view = { id: Int -> screen()!!.requireView().findViewById<View>(id)!! }
        // The terms' links fail to load (their names are hidden strings, blank here) and stay
        // loading, so the acceptance is ticked on the toggle itself.
        (view(R.id.toggle) as DDYToggle).setChecked(true)
        view(R.id.primary_button).performClick()

        idleUntilPastTermsLinks { screen() is RegisterConfirmEmailFragment }
        // A wrong code is refused; the dialog's button empties the cells for the right one.
        val code = view(R.id.code_input) as DDYNumericInputLayout
        val emailed = server.state.userByName(email)!!.emailedOtp!!
        code.textInput = emailed.map { '0' + (it - '0' + 1) % 10 }.joinToString("")
        idleUntilPastTermsLinks { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().window!!.decorView.allViews.filterIsInstance<DDYButtonPrimary>().single().performClick()
        assertEquals("", code.textInput)
        code.textInput = emailed

        idleUntilPastTermsLinks { screen() is RegisterConfirmedFragment }
        assertTrue(SelvemexSDK.getInstance().loginService.isLoggedIn())
    }

    @Test
    fun backingOutOfTheTermsAnswersCancelled() {
        AppBehindTheCheck.start()
        AppBehindTheCheck.server!!.install(RegistrationRoutes)
        val register = registering("frank@example.test")

        register.onBackPressed()
        idleUntilPastTermsLinks { register.isFinishing }
        assertEquals(820, shadowOf(register).resultCode)
        assertEquals(SelvemexIDKError.FlowCancelled, shadowOf(register).resultIntent.getParcelableExtra<Parcelable>("register_extra_result_data"))
        assertFalse(SelvemexSDK.getInstance().loginService.isLoggedIn())
    }
}
