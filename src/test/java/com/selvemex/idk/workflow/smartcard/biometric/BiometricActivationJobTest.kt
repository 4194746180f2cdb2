package com.selvemex.idk.workflow.smartcard.biometric

import android.app.Application
import android.view.View
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.IDKImpl
import com.selvemex.idk.R
import com.selvemex.idk.SelvemexIDK
import com.selvemex.idk.authenticate.AuthenticateEmailActivity
import com.selvemex.idk.authenticate.inputemail.InputEmailEvent
import com.selvemex.idk.internal.AuthenticatedSmartCardCreationFragment
import com.selvemex.idk.internal.RegisterConfirmEmailFragment
import com.selvemex.idk.internal.RegisterTermsFragment
import com.selvemex.idk.internal.StepHost.Companion.idleUntilPastTermsLinks
import com.selvemex.idk.internal.StepHost.Companion.started
import com.selvemex.idk.workflow.register.RegisterWorkflowActivity
import com.selvemex.idk.workflow.smartcard.CardJobs
import com.selvemex.idk.workflow.smartcard.CardJobs.awaitScreen
import com.selvemex.idk.workflow.smartcard.smartcardcreation.firebasetoken.RegisterConfirmedFragment
import com.selvemex.idk.workflow.smartcard.smartcardcreation.pin.PinFragment
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout
import com.selvemex.uicomponents.sdk.toggles.DDYToggle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.RegistrationRoutes
import standin.backend.SmartCardRoutes

/**
 * A registration goes on to make the user's first card (level 0) and then offers biometric
 * activation for it: declining it ends the registration with the card ready on this device.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BiometricActivationJobTest {

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun aRegistrationsNewCardOffersBiometricsAndDecliningEndsIt() {
        val server = CardJobs.start().install(RegistrationRoutes)
        val email = "erin@example.test"
        val context = RuntimeEnvironment.getApplication()
        val entry = Robolectric.buildActivity(
            AuthenticateEmailActivity::class.java,
            (SelvemexIDK.instance as IDKImpl).registerMobileAuthenticator(context, {}, {}),
        ).setup().get()
        entry.onResult(InputEmailEvent.Register(email))
        val register = started(entry, RegisterWorkflowActivity::class.java)

        idleUntilPastTermsLinks { register.supportFragmentManager.fragments.lastOrNull() is RegisterTermsFragment }
        val terms = register.supportFragmentManager.fragments.last().requireView()
        terms.requireViewById<DDYToggle>(R.id.toggle).setChecked(true)
        terms.requireViewById<View>(R.id.primary_button).performClick()
        idleUntilPastTermsLinks { register.supportFragmentManager.fragments.lastOrNull() is RegisterConfirmEmailFragment }
        register.supportFragmentManager.fragments.last().requireView().requireViewById<DDYNumericInputLayout>(R.id.code_input).textInput =
            server.state.userByName(email)!!.emailedOtp!!

        register.awaitScreen<RegisterConfirmedFragment>().requireView().requireViewById<View>(R.id.register_confirmed_secure_account_button).performClick()
        register.awaitScreen<PinFragment>().binding.codeInput.textInput = PIN
        CardJobs.await { register.awaitScreen<PinFragment>().requireArguments().getString("\u2b50") != null }
        register.awaitScreen<PinFragment>().binding.codeInput.textInput = PIN
        register.awaitScreen<AuthenticatedSmartCardCreationFragment>()
        val cardId = CardJobs.deliverNewCardLogin(server)
        val creation = register.awaitScreen<AuthenticatedSmartCardCreationFragment>()
        val continueButton = creation.requireView().requireViewById<View>(R.id.primary_button)
        CardJobs.await({ "${creation.viewModel.uiState.value}" }) { continueButton.isShown && continueButton.alpha == 1f && continueButton.hasOnClickListeners() }
        continueButton.performClick()

        val activation = register.awaitScreen<SmartCardBiometricActivationFragment>()
        activation.requireView().requireViewById<View>(R.id.register_biometrics_dont_enable_list_item).performClick()
        CardJobs.await({ "shown ${register.supportFragmentManager.fragments}" }) { register.isFinishing }

        assertEquals("ready_to_use", SmartCardRoutes.cards(server.state).getValue(cardId).state)
    }

    private companion object {
        const val PIN = "27183"
    }
}
