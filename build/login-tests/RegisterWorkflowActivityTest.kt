package com.selvemex.idk.workflow.register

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
import com.selvemex.idk.internal.RegisterConfirmEmailFragment
import com.selvemex.idk.internal.RegisterTermsFragment
import com.selvemex.idk.internal.SdkFeatureFlagChecker
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.testsupport.BehindTheCheck
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout
import com.selvemex.uicomponents.sdk.toggles.DDYToggle
import org.junit.After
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
import standin.backend.RegistrationRoutes
import standin.backend.StandInServer
import standin.backend.TermsRoutes
import java.io.File

/**
 * Registering a new address behind the secret check: the terms screen (first continued without
 * ticking the acceptance, which the screen turns down), then the code e-mailed to the address; the
 * account is then confirmed and logged in, and the workflow moves past the code screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RegisterWorkflowActivityTest {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer
    private lateinit var sdk: SelvemexSDK

    @Before
    fun configure() {
        server = StandInServer().start().install(LoginRoutes, RegistrationRoutes, TermsRoutes)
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
    fun termsThenEmailedCodeRegisters() {
        val email = "erin@example.test"
        val intent = Intent(context, RegisterWorkflowActivity::class.java).putExtra("register_extra_email", email)
        val activity = Robolectric.buildActivity(RegisterWorkflowActivity::class.java, intent).setup().get()
        val screen = { activity.supportFragmentManager.findFragmentById(R.id.register_container) }
        val view = { id: Int -> screen()!!.requireView().findViewById<View>(id)!! }
        // The terms' links are loaded before the acceptance can be given.
        idleUntil { screen() is RegisterTermsFragment && view(R.id.toggle).isEnabled }

        // Continuing without accepting: the screen says the terms must be accepted and stays.
        view(R.id.primary_button).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(screen() is RegisterTermsFragment)
        assertTrue((view(R.id.toggle) as DDYToggle).hasError)
        ShadowDialog.getLatestDialog().dismiss()

        (view(R.id.toggle) as DDYToggle).setChecked(true)
        view(R.id.primary_button).performClick()
        idleUntil { screen() is RegisterConfirmEmailFragment }
        val code = server.state.userByName(email)!!.emailedOtp!!
        (view(R.id.code_input) as DDYNumericInputLayout).textInput = code
        idleUntil { sdk.loginService.isLoggedIn() && screen() !is RegisterConfirmEmailFragment }
    }
}
