package com.selvemex.idk.workflow.smartcard

import android.app.Application
import android.content.Intent
import android.view.View
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.R
import com.selvemex.idk.internal.AuthenticatedSmartCardCreationFragment
import com.selvemex.idk.workflow.locallogin.LocalLoginWorkflowActivity
import com.selvemex.idk.workflow.locallogin.enterpassword.EnterPasswordFragment
import com.selvemex.idk.workflow.smartcard.CardJobs.awaitScreen
import com.selvemex.idk.workflow.smartcard.smartcardcreation.firebasetoken.RegisterConfirmedFragment
import com.selvemex.idk.workflow.smartcard.smartcardcreation.pin.PinFragment
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.testsupport.Await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import standin.backend.LoginRoutes
import standin.backend.SmartCardRoutes
import com.selvemex.uicomponents.sdk.inputs.DDYTextInputLayout

/**
 * Logging in without a smart card goes on to create one: after the password, the secure-account
 * screen takes the device's push token, a PIN is chosen and confirmed, the user's card is made
 * ready to use on the back end and kept on this device, it logs in with the login request the back
 * end pushes to the device, and the login ends with a response.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoggedInSmartCardCreationJobTest {

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun aLoginWithoutACardCreatesOne() {
        val server = CardJobs.start()
        val user = server.state.addUser("alice@example.org", "secret")
        val loginState = Await.result<LoginState> { success, failure -> SelvemexSDK.getInstance().loginService.validateUserName(user.username, success, failure) }
        // As the kit's e-mail screen starts the login.
        val intent = Intent(RuntimeEnvironment.getApplication(), LocalLoginWorkflowActivity::class.java)
            .putExtra("login_extra_state", loginState)
            .putExtra("login_extra_email", user.username)
        val workflow = Robolectric.buildActivity(LocalLoginWorkflowActivity::class.java, intent).setup().get()

        val password = workflow.awaitScreen<EnterPasswordFragment>().requireView()
        password.requireViewById<DDYTextInputLayout>(R.id.enter_password_text_input).setText("secret")
        password.requireViewById<View>(R.id.enter_password_login_button).performClick()
        workflow.awaitScreen<RegisterConfirmedFragment>().requireView().requireViewById<View>(R.id.register_confirmed_secure_account_button).performClick()
        workflow.awaitScreen<PinFragment>().binding.codeInput.textInput = "27183"
        CardJobs.await { workflow.awaitScreen<PinFragment>().requireArguments().getString("\u2b50") != null }
        workflow.awaitScreen<PinFragment>().binding.codeInput.textInput = "27183"

        workflow.awaitScreen<AuthenticatedSmartCardCreationFragment>()
        val cardId = CardJobs.deliverNewCardLogin(server)
        val login = server.state.logins.getValue(LoginRoutes.smartCardLogin(server.state, cardId))
        CardJobs.await({ "login ${login.state}" }) { login.state == "login_succeeded" }
        val creation = workflow.awaitScreen<AuthenticatedSmartCardCreationFragment>()
        val continueButton = creation.requireView().requireViewById<View>(R.id.primary_button)
        CardJobs.await({ "${creation.viewModel.uiState.value}" }) { continueButton.isShown && continueButton.alpha == 1f && continueButton.hasOnClickListeners() }
        continueButton.performClick()
        CardJobs.await({ "shown ${workflow.supportFragmentManager.fragments}" }) { workflow.isFinishing }
        // The login ends with a response for the kit's e-mail screen.
        assertEquals(910, shadowOf(workflow).resultCode)

        val card = SmartCardRoutes.cards(server.state).values.single()
        assertEquals(user.id, card.userId)
        assertEquals("ready_to_use", card.state)
        val stored = Await.result<List<com.selvemex.sdk.SmartCard>> { success, _ -> SelvemexSDK.getInstance().smartCardService.getDeviceSmartCards(success) }
        assertEquals(listOf(card.id), stored.map { it.id })
    }
}
