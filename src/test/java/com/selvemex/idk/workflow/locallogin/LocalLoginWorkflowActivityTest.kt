package com.selvemex.idk.workflow.locallogin

import android.app.Application
import android.view.View
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.IDKImpl
import com.selvemex.idk.R
import com.selvemex.idk.SelvemexIDK
import com.selvemex.idk.authenticate.AuthenticateEmailActivity
import com.selvemex.idk.internal.EnterOtpFragment
import com.selvemex.idk.internal.EnterSmsFragment
import com.selvemex.idk.internal.LoginTermsFragment
import com.selvemex.idk.internal.StepHost.Companion.idleUntil
import com.selvemex.idk.internal.StepHost.Companion.idleUntilPastTermsLinks
import com.selvemex.idk.internal.StepHost.Companion.started
import com.selvemex.idk.workflow.locallogin.enterpassword.EnterPasswordFragment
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
import standin.backend.LoginRoutes

/**
 * The local login as adding an account starts it, behind the secret check: the e-mail entry, then
 * in the login workflow the password, the e-mailed code, the SMS code of the second factor and the
 * terms; the account is then logged in and the workflow goes on to the smart card creation.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalLoginWorkflowActivityTest {

    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun passwordCodesAndTermsLogInAndLeadToTheSmartCardCreation() {
        AppBehindTheCheck.start()
        val backend = AppBehindTheCheck.server!!.state
        val user = backend.addUser("carol@example.test", "correct horse", emailedOtp = "246810").apply { termsAgreed = false }
        LoginRoutes.addAuthenticator(backend, user, "sms", "+31 6 ****5678")
        val entry = Robolectric.buildActivity(
            AuthenticateEmailActivity::class.java,
            (SelvemexIDK.instance as IDKImpl).registerMobileAuthenticator(context, {}, {}),
        ).setup().get()
        idleUntil { entry.findViewById<View>(R.id.authenticate_email_input_layout) != null }
        entry.findViewById<DDYTextInputLayout>(R.id.authenticate_email_input_layout)!!.setText(user.username)
        entry.findViewById<View>(R.id.authenticate_email_continue_button)!!.performClick()

        val login = started(entry, LocalLoginWorkflowActivity::class.java)
        val screen = { login.supportFragmentManager.findFragmentById(R.id.local_login_container) }
        val view = { id: Int -> screen()!!.requireView().findViewById<View>(id)!! }
        idleUntil { screen() is EnterPasswordFragment }
        (view(R.id.enter_password_text_input) as DDYTextInputLayout).setText("correct horse")
        view(R.id.enter_password_login_button).performClick()

        idleUntil { screen() is EnterOtpFragment }
        (view(R.id.enter_otp_numeric_input_layout) as DDYNumericInputLayout).textInput = "246810"

        idleUntil { screen() is EnterSmsFragment }
        (view(R.id.code_input) as DDYNumericInputLayout).textInput = LoginRoutes.sentCode(backend, user)!!

        idleUntilPastTermsLinks { screen() is LoginTermsFragment }
        // The terms' links fail to load (their names are hidden strings, blank here) and stay
        // loading, so the acceptance is ticked on the toggle itself.
        (view(R.id.toggle) as DDYToggle).setChecked(true)
        view(R.id.primary_button).performClick()

        idleUntilPastTermsLinks { screen() is RegisterConfirmedFragment }
        assertTrue(SelvemexSDK.getInstance().loginService.isLoggedIn())
        assertTrue(user.termsAgreed)
    }
}
