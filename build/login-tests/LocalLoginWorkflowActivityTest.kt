package com.selvemex.idk.workflow.locallogin

import android.app.Application
import android.content.Context
import android.content.Intent
import android.nfc.NfcManager
import android.os.Looper
import android.view.View
import androidx.biometric.BiometricManager
import androidx.fragment.app.Fragment
import com.selvemex.idk.R
import com.selvemex.idk.internal.AesGcmCipher
import com.selvemex.idk.internal.EnterOtpFragment
import com.selvemex.idk.internal.SdkFeatureFlagChecker
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.locallogin.enterpassword.EnterPasswordFragment
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.testsupport.Await
import com.selvemex.testsupport.BehindTheCheck
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout
import com.selvemex.uicomponents.sdk.inputs.DDYTextInputLayout
import org.junit.After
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
 * The local login behind the secret check, as the e-mail entry starts it: the password typed in
 * (first a wrong one, which the screen answers with an error dialog), then the e-mailed code; the
 * account is then logged in and the workflow moves past the code screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalLoginWorkflowActivityTest {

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
                SdkFeatureFlagChecker(sdk),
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
    fun passwordThenEmailedCodeLogsIn() {
        val user = server.state.addUser("carol@example.test", "correct horse", emailedOtp = "246810")
        val state = Await.result<LoginState> { ok, failed -> sdk.loginService.validateUserName(user.username, ok, failed) }
        val intent = Intent(context, LocalLoginWorkflowActivity::class.java)
            .putExtra("login_extra_state", state)
            .putExtra("login_extra_email", user.username)
        val activity = Robolectric.buildActivity(LocalLoginWorkflowActivity::class.java, intent).setup().get()
        val screen = { activity.supportFragmentManager.findFragmentById(R.id.local_login_container) }
        idleUntil { screen() is EnterPasswordFragment }

        fun typePassword(password: String) {
            val view = screen()!!.requireView()
            view.findViewById<DDYTextInputLayout>(R.id.enter_password_text_input)!!.setText(password)
            view.findViewById<View>(R.id.enter_password_login_button)!!.performClick()
        }

        // A wrong password: the screen shows the error dialog and stays.
        typePassword("wrong horse")
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(screen() is EnterPasswordFragment)
        assertFalse(sdk.loginService.isLoggedIn())
        ShadowDialog.getLatestDialog().dismiss()

        typePassword("correct horse")
        idleUntil { screen() is EnterOtpFragment }
        screen()!!.requireView().findViewById<DDYNumericInputLayout>(R.id.enter_otp_numeric_input_layout)!!.textInput = "246810"
        idleUntil { sdk.loginService.isLoggedIn() && screen() !is EnterOtpFragment }
    }
}
