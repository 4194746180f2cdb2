/*
 * Drives a registration through its real screens, from the e-mail entry up to the new card's
 * biometric offer, and then checks each way out of that offer. FingerprintSensor replaces
 * BiometricPrompt.authenticate, so the test decides when the finger arrives. The prompt only
 * stores a callback in the shared touch field, and acceptBiometrics calls that callback after it
 * has delivered the back end's push. In each test, toTheBiometricOffer runs first and leaves the
 * workflow on the offer screen. assertRegistered then waits for the workflow to finish and checks
 * what it answered.
 */
package com.selvemex.idk.workflow.smartcard.biometric

import android.app.Application
import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.core.view.allViews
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
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.workflow.register.RegisterWorkflowActivity
import com.selvemex.idk.workflow.smartcard.CardJobs
import com.selvemex.idk.workflow.smartcard.CardJobs.awaitScreen
import com.selvemex.idk.workflow.smartcard.smartcardcreation.firebasetoken.RegisterConfirmedFragment
import com.selvemex.idk.workflow.smartcard.smartcardcreation.pin.PinFragment
import com.selvemex.sdk.database.DatabaseHelper
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import standin.backend.RegistrationRoutes
import standin.backend.SmartCardRoutes
import standin.backend.StandInServer
import java.util.concurrent.Executor

/**
 * A registration goes on to make the user's first card (level 0) and then offers biometric
 * activation for it: declining it ends the registration with the card ready on this device;
 * accepting it asks the back end, whose push brings the challenge that the card answers with its
 * PIN once the user's finger has unlocked the device's key; biometrics that can't be turned on are
 * said so, and OK goes on without them. Either way the registration answers its caller with success.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [BiometricActivationJobTest.FingerprintSensor::class])
class BiometricActivationJobTest {

    /** The device's biometric prompt: it waits for the test's finger ([touch]), then unlocks the cipher it was shown. */
    @Implements(BiometricPrompt::class)
    class FingerprintSensor {
        @Implementation
        protected fun authenticate(crypto: BiometricPrompt.CryptoObject, cancel: CancellationSignal, executor: Executor, callback: BiometricPrompt.AuthenticationCallback) {
            // AuthenticationResult has no public constructor, so ReflectionHelpers builds it. It
            // wraps the same CryptoObject the prompt was given, so the code under test gets back
            // the object it handed in. The callback runs on the executor that code chose.
            touch = {
                val result = ReflectionHelpers.callConstructor(
                    BiometricPrompt.AuthenticationResult::class.java,
                    ClassParameter.from(BiometricPrompt.CryptoObject::class.java, crypto),
                    ClassParameter.from(Int::class.javaPrimitiveType, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC),
                )
                executor.execute { callback.onAuthenticationSucceeded(result) }
            }
        }

        /**
         * touch lives in the companion, so it outlives a single test; acceptBiometrics clears it
         * before each activation.
         */
        companion object {
            /**
             * The write in authenticate must be seen by the test thread that polls touch in
             * CardJobs.await.
             */
            @Volatile
            var touch: (() -> Unit)? = null
        }
    }

    @After
    fun tearDown() {
        // Koin's context is global to the JVM, so it is stopped after every test.
        stopKoin()
        AppBehindTheCheck.stop()
    }

    /** A registration from the e-mail entry up to its new card's biometric offer; returns the workflow and the card's id. */
    private fun toTheBiometricOffer(server: StandInServer): Pair<RegisterWorkflowActivity, String> {
        val email = "erin@example.test"
        val context = RuntimeEnvironment.getApplication()
        // The entry activity is launched with the intent that registerMobileAuthenticator builds;
        // its two callbacks do nothing.
        val entry = Robolectric.buildActivity(
            AuthenticateEmailActivity::class.java,
            (SelvemexIDK.instance as IDKImpl).registerMobileAuthenticator(context, {}, {}),
        ).setup().get()
        // Acts as if the e-mail screen had chosen to register this address.
        entry.onResult(InputEmailEvent.Register(email))
        val register = started(entry, RegisterWorkflowActivity::class.java)

        // lastOrNull rather than last, because the fragment list can still be empty while the
        // workflow starts.
        idleUntilPastTermsLinks { register.supportFragmentManager.fragments.lastOrNull() is RegisterTermsFragment }
        val terms = register.supportFragmentManager.fragments.last().requireView()
        // The terms toggle is checked before the primary button is clicked.
        terms.requireViewById<DDYToggle>(R.id.toggle).setChecked(true)
        terms.requireViewById<View>(R.id.primary_button).performClick()
        idleUntilPastTermsLinks { register.supportFragmentManager.fragments.lastOrNull() is RegisterConfirmEmailFragment }
        // The code is read from the server's user record; either !! fails the test if the user or
        // its e-mailed code does not exist yet.
        register.supportFragmentManager.fragments.last().requireView().requireViewById<DDYNumericInputLayout>(R.id.code_input).textInput =
            server.state.userByName(email)!!.emailedOtp!!

        register.awaitScreen<RegisterConfirmedFragment>().requireView().requireViewById<View>(R.id.register_confirmed_secure_account_button).performClick()
        // The same PIN goes in twice. Between the two entries, the test waits until the current
        // PinFragment's arguments hold a non-null string under the key shown, so the second entry
        // is typed only after that.
        register.awaitScreen<PinFragment>().binding.codeInput.textInput = PIN
        CardJobs.await { register.awaitScreen<PinFragment>().requireArguments().getString("\u2b50") != null }
        register.awaitScreen<PinFragment>().binding.codeInput.textInput = PIN
        // The creation screen is awaited before deliverNewCardLogin, whose returned id names the
        // card for every later check.
        register.awaitScreen<AuthenticatedSmartCardCreationFragment>()
        val cardId = CardJobs.deliverNewCardLogin(server)
        val creation = register.awaitScreen<AuthenticatedSmartCardCreationFragment>()
        val continueButton = creation.requireView().requireViewById<View>(R.id.primary_button)
        // The button must be shown, fully opaque and have a click listener before it is clicked.
        // If the wait fails, the message shows the view model's UI state.
        CardJobs.await({ "${creation.viewModel.uiState.value}" }) { continueButton.isShown && continueButton.alpha == 1f && continueButton.hasOnClickListeners() }
        continueButton.performClick()
        return register to cardId
    }

    /**
     * Accepts biometrics on [register]'s offer and, once the back end has made its challenge and
     * [beforeThePush] has run, answers the back end's push with the user's finger.
     */
    private fun acceptBiometrics(server: StandInServer, register: RegisterWorkflowActivity, cardId: String, beforeThePush: () -> Unit = {}): SmartCardRoutes.Card {
        // Called once toTheBiometricOffer has returned, so the offer screen is the one awaited
        // here.
        val activation = register.awaitScreen<SmartCardBiometricActivationFragment>()
        // Cleared so that the wait further down only passes on the prompt opened by this
        // activation.
        FingerprintSensor.touch = null
        activation.requireView().requireViewById<View>(R.id.register_biometrics_enable_list_item).performClick()
        // This is the server's own record of the card. The caller keeps the returned reference and
        // reads its biometrics flag after the workflow ends. getValue throws if the id is unknown.
        val card = SmartCardRoutes.cards(server.state).getValue(cardId)
        // A challenge on the record shows that the back end has received the activation request.
        CardJobs.await({ "no biometrics asked" }) { card.biometricsChallenge != null }
        // Runs after the challenge exists but before the push arrives; the third test uses it to
        // remove the card's vault row.
        beforeThePush()
        // The push carries the server's payload for this card and a fixed hash to sign.
        CardJobs.deliver(
            mapOf(
                "version" to "v1", "type" to "request_enable_fingerprint_smart_card_v2", "message" to "Turn on your fingerprint",
                "smart_card_id" to cardId, "external_id" to "biometrics-1", "payload" to SmartCardRoutes.biometricsPayload(server.state, cardId),
                "source_device" to "self", "hash_to_sign" to "9f86d081",
            )
        )
        // Only once the prompt has stored touch can the finger be given; invoking it reports a
        // successful biometric authentication.
        CardJobs.await({ "no biometric prompt" }) { FingerprintSensor.touch != null }
        FingerprintSensor.touch!!()
        return card
    }

    /** [register] has ended, answering its caller that the registration is done. */
    private fun assertRegistered(register: RegisterWorkflowActivity) {
        // Waits for the workflow to finish. If the wait fails, the message lists the fragments
        // still shown.
        CardJobs.await({ "shown ${register.supportFragmentManager.fragments}" }) { register.isFinishing }
        // Both the result code and the empty response under register_extra_result_data are
        // checked.
        assertEquals(810, shadowOf(register).resultCode)
        assertEquals(SelvemexIDKResponse.Empty, shadowOf(register).resultIntent.getParcelableExtra<Parcelable>("register_extra_result_data"))
    }

    @Test
    fun aRegistrationsNewCardOffersBiometricsAndDecliningEndsIt() {
        // Each test starts the server with RegistrationRoutes installed for the registration
        // steps.
        val server = CardJobs.start().install(RegistrationRoutes)
        val (register, cardId) = toTheBiometricOffer(server)
        val activation = register.awaitScreen<SmartCardBiometricActivationFragment>()
        // Declining goes straight to the end of the registration; no challenge is made, and the
        // card keeps biometrics off.
        activation.requireView().requireViewById<View>(R.id.register_biometrics_dont_enable_list_item).performClick()

        assertRegistered(register)
        val card = SmartCardRoutes.cards(server.state).getValue(cardId)
        assertEquals("ready_to_use", card.state)
        assertFalse(card.biometrics)
    }

    @Test
    fun acceptingBiometricsConfirmsThemWithTheCardsPin() {
        val server = CardJobs.start().install(RegistrationRoutes)
        val (register, cardId) = toTheBiometricOffer(server)
        val card = acceptBiometrics(server, register, cardId)

        // card is the live server record, so its biometrics flag is read after the workflow has
        // finished.
        assertRegistered(register)
        assertTrue(card.biometrics)
    }

    @Test
    fun biometricsThatCannotBeTurnedOnLetTheRegistrationEndWithoutThem() {
        val server = CardJobs.start().install(RegistrationRoutes)
        val (register, cardId) = toTheBiometricOffer(server)
        val card = acceptBiometrics(server, register, cardId) {
            // The card's vault can no longer be read on this device, so the SDK can't answer the challenge.
            DatabaseHelper(RuntimeEnvironment.getApplication()).writableDatabase.delete("vault", "uuid = ?", arrayOf(cardId))
        }

        // Looked up again on every call, because the dialog appears later. It yields every view of
        // the latest dialog that is showing, or null while there is none.
        val dialog = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.allViews }
        // The expected title comes from the app's resources, so the check follows the current
        // string.
        val notTurnedOn = register.getString(R.string.register_biometrics_android_biometric_enable_error_title)
        // If the wait fails, the message lists every text the showing dialog holds.
        CardJobs.await({ "shown: ${dialog()?.filterIsInstance<TextView>()?.map { it.text }?.toList()}" }) {
            dialog()?.any { it is TextView && it.text.toString() == notTurnedOn } == true
        }
        // single() fails unless the dialog holds exactly one primary button; clicking that button
        // is the OK.
        dialog()!!.filterIsInstance<DDYButtonPrimary>().single().performClick()

        assertRegistered(register)
        assertFalse(card.biometrics)
    }

    private companion object {
        /**
         * The one PIN used for both entries.
         */
        const val PIN = "27183"
    }
}
