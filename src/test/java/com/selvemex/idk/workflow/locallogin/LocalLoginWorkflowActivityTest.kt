package com.selvemex.idk.workflow.locallogin

import android.app.Application
import android.view.View
import androidx.core.view.allViews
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
import androidx.recyclerview.widget.RecyclerView
import com.selvemex.idk.internal.AccountDeactivatedFragment2
import com.selvemex.idk.internal.AccountExistsFragment
import com.selvemex.idk.internal.LoginAccountReactivatedFragment
import com.selvemex.idk.internal.EnterTotpFragment
import com.selvemex.idk.internal.SelectTotpFragment
import com.selvemex.sdk.TOTPPayload
import com.selvemex.idk.workflow.authenticate.SmartCardOnDevice
import com.selvemex.idk.internal.Select2FAFragment
import com.selvemex.idk.workflow.locallogin.remotesmartcard.RemoteSmartCardLoginFragment
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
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

    /** Adds an account as the app asks the kit for it: the e-mail entry, then the password in the login workflow. */
    private fun loginWithPassword(username: String, password: String): LocalLoginWorkflowActivity {
        val entry = Robolectric.buildActivity(
            AuthenticateEmailActivity::class.java,
            (SelvemexIDK.instance as IDKImpl).registerMobileAuthenticator(context, {}, {}),
        ).setup().get()
        idleUntil { entry.findViewById<View>(R.id.authenticate_email_input_layout) != null }
        entry.findViewById<DDYTextInputLayout>(R.id.authenticate_email_input_layout)!!.setText(username)
        entry.findViewById<View>(R.id.authenticate_email_continue_button)!!.performClick()

        val login = started(entry, LocalLoginWorkflowActivity::class.java)
        idleUntil { login.screen() is EnterPasswordFragment }
        (login.view(R.id.enter_password_text_input) as DDYTextInputLayout).setText(password)
        login.view(R.id.enter_password_login_button).performClick()
        return login
    }

    private fun LocalLoginWorkflowActivity.screen() = supportFragmentManager.findFragmentById(R.id.local_login_container)

    private fun LocalLoginWorkflowActivity.view(id: Int) = screen()!!.requireView().findViewById<View>(id)!!

    @Test
    fun passwordCodesAndTermsLogInAndLeadToTheSmartCardCreation() {
        AppBehindTheCheck.start()
        val backend = AppBehindTheCheck.server!!.state
        val user = backend.addUser("carol@example.test", "correct horse", emailedOtp = "246810").apply { termsAgreed = false }
        LoginRoutes.addAuthenticator(backend, user, "sms", "+31 6 ****5678")
        val login = loginWithPassword(user.username, "correct horse")
        val screen = { login.screen() }
        val view = { id: Int -> login.view(id) }

        idleUntil { screen() is EnterOtpFragment }
        (view(R.id.enter_otp_numeric_input_layout) as DDYNumericInputLayout).textInput = "246810"

        idleUntil { screen() is EnterSmsFragment && LoginRoutes.sentCode(backend, user) != null }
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

    /**
     * An account with a smart card on this device and an authenticator app: the second factors
     * list both, the app's code is chosen, a mistyped code is answered with the wrong-code dialog
     * and the right one logs in; as the account has a card here, the login asks whether to keep
     * its PIN, and a new PIN leads to the smart card creation.
     */
    @Test
    fun totpCodeAfterAWrongOneLogsInAndAnAccountWithACardHereChoosesANewPin() {
        AppBehindTheCheck.start()
        val server = AppBehindTheCheck.server!!
        val card = SmartCardOnDevice.create(server, "frank@example.test", "27183")
        val user = server.state.userByName("frank@example.test")!!
        LoginRoutes.addAuthenticator(server.state, user, "smart_card_personal_level0", "This phone", id = card.authenticatorId!!)
        LoginRoutes.addAuthenticator(server.state, user, "google", "Authenticator app", secret = TOTP_SECRET)
        val login = loginWithPassword(user.username, "secret")

        idleUntil { login.screen() is Select2FAFragment }
        val otherMethods = login.view(R.id.other_methods) as RecyclerView
        idleUntil { otherMethods.findViewHolderForAdapterPosition(0) != null }
        assertEquals(1, (login.view(R.id.smart_cards) as RecyclerView).adapter!!.itemCount)
        otherMethods.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        idleUntil { login.screen() is EnterTotpFragment }
        val code = login.view(R.id.enter_totp_numeric_input_layout) as DDYNumericInputLayout
        code.textInput = LoginRoutes.totp(TOTP_SECRET).map { '0' + (it - '0' + 5) % 10 }.joinToString("")
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.shows(context.getString(R.string.login_enter_totp_wrong_code_dialog_title)))
        ShadowDialog.getLatestDialog().dismiss()
        assertFalse(SelvemexSDK.getInstance().loginService.isLoggedIn())
        // The mistyped code stays in the field; the user clears it and types the right one.
        code.clear()
        code.textInput = LoginRoutes.totp(TOTP_SECRET)

        idleUntil { login.screen() is AccountExistsFragment }
        assertTrue(SelvemexSDK.getInstance().loginService.isLoggedIn())
        login.view(R.id.btn_create_new_pin).performClick()
        idleUntilPastTermsLinks { login.screen() is RegisterConfirmedFragment }
    }

    /**
     * An account whose second factor is an authenticator app, with a code stored on this device:
     * choosing the stored code opens its list, and the back arrow returns to the code entry.
     */
    @Test
    fun theBackArrowOfTheStoredCodesReturnsToTheCodeEntry() {
        AppBehindTheCheck.start()
        val backend = AppBehindTheCheck.server!!.state
        val user = backend.addUser("ivan@example.test", "correct horse")
        LoginRoutes.addAuthenticator(backend, user, "google", "Authenticator app", secret = TOTP_SECRET)
        SelvemexSDK.getInstance().totpService.createTOTP(TOTPPayload("Stand-in", "Example", user.username, TOTP_SECRET), {}, { throw it })
        val login = loginWithPassword(user.username, "correct horse")

        idleUntil { login.screen() is EnterTotpFragment }
        login.view(R.id.enter_totp_on_device_button).performClick()
        idleUntil { login.screen() is SelectTotpFragment }
        login.window.decorView.allViews.last { it.id == R.id.ddy_action_bar_center_panel && it.hasOnClickListeners() }.performClick()

        idleUntil { login.screen() is EnterTotpFragment }
        assertFalse(login.isFinishing)
    }

    /**
     * An account whose second factor is a smart card on another device: the login asks to approve
     * it there, and logs in once that device has confirmed it.
     */
    @Test
    fun approvalWithTheSmartCardOnAnotherDeviceLogsIn() {
        AppBehindTheCheck.start()
        val backend = AppBehindTheCheck.server!!.state
        val user = backend.addUser("grace@example.test", "correct horse")
        LoginRoutes.addAuthenticator(backend, user, "smart_card_personal_level0", "Grace's phone")
        val login = loginWithPassword(user.username, "correct horse")

        idleUntil { login.screen() is RemoteSmartCardLoginFragment }
        idleUntil { AppBehindTheCheck.server!!.requests.any { it.path.endsWith("/start") } }
        assertFalse(SelvemexSDK.getInstance().loginService.isLoggedIn())
        LoginRoutes.confirmOnOtherDevice(backend, user)

        idleUntil { login.isFinishing }
        assertTrue(SelvemexSDK.getInstance().loginService.isLoggedIn())
    }

    /**
     * A deactivated account: after the password the login shows the deactivated screen, choosing
     * to reactivate shows the reactivated screen, and going on logs in and leads to the smart card
     * creation.
     */
    @Test
    fun aDeactivatedAccountIsReactivatedAndLogsIn() {
        AppBehindTheCheck.start()
        val user = AppBehindTheCheck.server!!.state.addUser("heidi@example.test", "correct horse").apply { deactivated = true }
        val login = loginWithPassword(user.username, "correct horse")

        idleUntil { login.screen() is AccountDeactivatedFragment2 }
        login.view(R.id.account_deactivated_reactivate).performClick()
        idleUntil { login.screen() is LoginAccountReactivatedFragment }
        assertFalse(user.deactivated)
        login.view(R.id.done_button).performClick()

        idleUntilPastTermsLinks { login.screen() is RegisterConfirmedFragment }
        assertTrue(SelvemexSDK.getInstance().loginService.isLoggedIn())
    }

    private fun View.shows(text: String): Boolean =
        (this is TextView && this.text.toString() == text) || (this is ViewGroup && (0 until childCount).any { getChildAt(it).shows(text) })

    private companion object {
        const val TOTP_SECRET = "JBSWY3DPEHPK3PXP"
    }
}
