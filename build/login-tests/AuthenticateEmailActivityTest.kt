package com.selvemex.idk.authenticate

import android.app.Application
import android.content.Context
import android.nfc.NfcManager
import android.os.Looper
import android.view.View
import androidx.biometric.BiometricManager
import com.selvemex.idk.R
import com.selvemex.idk.internal.AesGcmCipher
import com.selvemex.idk.internal.SdkFeatureFlagChecker
import com.selvemex.idk.internal.ServicesInjector
import com.selvemex.idk.logger.IDKLogger
import com.selvemex.idk.workflow.locallogin.LocalLoginWorkflowActivity
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.testsupport.BehindTheCheck
import com.selvemex.uicomponents.sdk.inputs.DDYTextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.LoginRoutes
import standin.backend.StandInServer
import java.io.File

/**
 * Adding an account starts with the e-mail entry, behind the secret check: an empty address is
 * turned down on the screen; an address the back end asks a password for starts the local login
 * with the login's state.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthenticateEmailActivityTest {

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
    fun emptyAddressIsTurnedDownAndAKnownOneStartsTheLogin() {
        server.state.addUser("dave@example.test", "correct horse")
        val intent = AuthenticateEmailActivity.createActivity(context, {}, {})
        val activity = Robolectric.buildActivity(AuthenticateEmailActivity::class.java, intent).setup().get()
        idleUntil { activity.findViewById<View>(R.id.authenticate_email_input_layout) != null }
        val input = activity.findViewById<DDYTextInputLayout>(R.id.authenticate_email_input_layout)!!
        val continueButton = activity.findViewById<View>(R.id.authenticate_email_continue_button)!!

        // No address typed: the screen says so and starts nothing.
        continueButton.performClick()
        idleUntil { input.error?.isNotBlank() == true }
        assertEquals(context.getString(R.string.authenticate_input_email_empty_error), input.error.toString())
        assertNull(shadowOf(activity).peekNextStartedActivity())

        input.setText("dave@example.test")
        continueButton.performClick()
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val login = shadowOf(activity).nextStartedActivity
        assertEquals(LocalLoginWorkflowActivity::class.java.name, login.component!!.className)
        assertEquals("dave@example.test", login.getStringExtra("login_extra_email"))
        assertEquals(LoginState.PasswordRequired, login.getParcelableExtra<LoginState>("login_extra_state"))
    }
}
