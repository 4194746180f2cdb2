/*
 * Reauthenticates with the card last used on the device. AppBehindTheCheck starts the app, a card
 * with a known PIN is created and selected, and createActivity registers callbacks that collect
 * into lists. The test builds ReauthenticateActivity, waits for its unlock fragment, delivers the
 * login push and waits for the view model's pendingCard. It enters a wrong PIN, then the right
 * one. idleUntil polls the looper between steps, and tearDown stops Koin and the app.
 */
package com.selvemex.idk.reauthenticate

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.R
import com.selvemex.idk.internal.AuthenticatorUnlockFragment3
import com.selvemex.idk.internal.RepositoriesInjector
import com.selvemex.idk.internal.StepHost.Companion.idleUntil
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.workflow.authenticate.SmartCardOnDevice
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Asking the PIN again (as a remote login does before it goes on), behind the secret check, with
 * the card last used on this device: its unlock screen starts a login with it, the push arrives, a
 * wrong PIN is refused and the screen stays, the right one reports success to the caller.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReauthenticateActivityTest {

    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun aWrongPinIsRefusedAndTheRightOneReauthenticates() {
        AppBehindTheCheck.start()
        // The server exists only after start above.
        val server = AppBehindTheCheck.server!!
        // The last argument is the card's PIN, which the test types below.
        val card = SmartCardOnDevice.create(server, "grace@example.test", "27183")
        RepositoriesInjector.getInstance().smartCardRepository.selectSmartCard(card)

        val responses = mutableListOf<SelvemexIDKResponse>()
        val failures = mutableListOf<SelvemexIDKError>()
        // The lists let the test check that neither callback fires after the wrong PIN.
        ReauthenticateActivity.createActivity(context, { responses += it }, { failures += it }).register()
        val activity = Robolectric.buildActivity(ReauthenticateActivity::class.java, Intent(context, ReauthenticateActivity::class.java)).setup().get()
        // Looks the fragment up again on each call, so every check sees whatever the container
        // holds at that moment.
        val screen = { activity.supportFragmentManager.findFragmentById(R.id.reauthenticate_container) }
        idleUntil { screen() is AuthenticatorUnlockFragment3 }
        SmartCardOnDevice.deliverLoginPush(server.state, card)
        val pin = screen()!!.requireView().findViewById<DDYNumericInputLayout>(R.id.numeric_input)!!
        // The PIN is typed only after pendingCard is set, which means the push has reached the
        // view model.
        idleUntil { (screen() as AuthenticatorUnlockFragment3).viewModel.pendingCard != null }

        // A wrong PIN: the screen says so, and Try again lets the PIN be typed anew.
        pin.textInput = "27188"
        // "27188" differs from the card's "27183" only in its last digit. No button is pressed:
        // typing the full PIN leads to the refusal dialog.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Expects exactly one primary button anywhere in the dialog's view tree.
        val tryAgain = views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<DDYButtonPrimary>().single()
        assertEquals(context.getString(R.string.common_try_again), tryAgain.text.toString())
        tryAgain.performClick()
        // Try again enables the input again, so the waiting ends once the PIN can be typed.
        idleUntil { pin.isEnabled }
        assertTrue(screen() is AuthenticatorUnlockFragment3)
        assertTrue(responses.isEmpty() && failures.isEmpty())

        // Clears the wrong digits first, so that the new PIN does not follow them.
        pin.clear()
        pin.textInput = "27183"
        idleUntil { responses.isNotEmpty() || failures.isNotEmpty() }
        // Exactly one response, Empty, is expected.
        assertEquals(listOf<SelvemexIDKResponse>(SelvemexIDKResponse.Empty), responses)
        assertTrue(activity.isFinishing)
    }

    /**
     * Pre-order and depth-first: each view comes before its children.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())
}
