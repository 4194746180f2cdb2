/*
 * Each test creates a card on this device with PIN through CardJobs and builds a
 * sign_smart_card_v2 message with signRequest. The first two tests open
 * NotificationActionWorkflowActivity from the intent CardJobs.push returns and drive the approve
 * and PIN screens with awaitScreen. The third test sends the message through CardJobs.pushOrNull
 * and expects no intent, no notification and no started activity. The server's per-card counters
 * signed and pinFailures, and its request log, decide the result.
 */
package com.selvemex.idk.workflow.action

import android.app.Application
import android.view.View
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.R
import com.selvemex.idk.internal.SignRequestApproveFragment
import com.selvemex.idk.internal.SignSuccessFragment
import com.selvemex.idk.internal.SignWithSmartCardFragment
import com.selvemex.idk.workflow.smartcard.CardJobs
import com.selvemex.idk.workflow.smartcard.CardJobs.awaitScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.app.NotificationManager
import com.selvemex.idk.workflow.action.pin.PinState
import standin.backend.StandInServer
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.SmartCardRoutes

/**
 * A sign request pushed to the device: its notification opens the notification-action workflow,
 * the request is approved, the card's PIN signs it on the back end, and the success screen ends
 * the workflow. A wrong PIN is refused (its dialog shows, nothing is signed); a request made on this
 * device itself is not shown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SignRequestJobTest {

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun aPushedSignRequestIsApprovedAndSignedWithThePin() {
        val server = CardJobs.start()
        val card = CardJobs.cardOnThisDevice(server, PIN)
        val tapped = CardJobs.push(signRequest(server, card.id, "web"))
        val workflow = Robolectric.buildActivity(NotificationActionWorkflowActivity::class.java, tapped).setup().get()

        val approve = workflow.awaitScreen<SignRequestApproveFragment>()
        val sign = approve.viewBinding.twoButtonLayout.confirmButton
        // The confirm button can be found before it is visible, so the test waits for isShown
        // before tapping.
        CardJobs.await({ "sign button not shown" }) { sign.isShown }
        sign.performClick()
        // Setting the text is the whole PIN entry; no separate button is tapped before the success
        // screen is awaited.
        workflow.awaitScreen<SignWithSmartCardFragment>().pinInput.textInput = PIN

        workflow.awaitScreen<SignSuccessFragment>().requireView().requireViewById<View>(R.id.done_button).performClick()
        CardJobs.await { workflow.isFinishing }

        // The server counted exactly one signature for the card, and a signing confirm request was
        // answered 200.
        assertEquals(1, SmartCardRoutes.cards(server.state).getValue(card.id).signed)
        assertTrue(server.requests.any { it.path.endsWith("/signing/confirm") && it.status == 200 })
    }

    @Test
    fun aWrongPinIsRefusedAndNothingIsSigned() {
        val server = CardJobs.start()
        val card = CardJobs.cardOnThisDevice(server, PIN)
        val workflow = Robolectric.buildActivity(NotificationActionWorkflowActivity::class.java, CardJobs.push(signRequest(server, card.id, "web"))).setup().get()
        // This test taps the confirm button without waiting for it to be shown.
        workflow.awaitScreen<SignRequestApproveFragment>().viewBinding.twoButtonLayout.confirmButton.performClick()

        val pinScreen = workflow.awaitScreen<SignWithSmartCardFragment>()
        pinScreen.pinInput.textInput = "31415"
        // Waits until the view model reports PinState.InvalidInput for the wrong PIN.
        CardJobs.await { pinScreen.viewModel.pinState.value == PinState.InvalidInput }

        // A dialog is showing and the same PIN screen instance is still shown, so the workflow did
        // not move on.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertSame(pinScreen, workflow.awaitScreen<SignWithSmartCardFragment>())
        assertEquals(0, SmartCardRoutes.cards(server.state).getValue(card.id).signed)
        // The server counted one PIN failure and no signature.
        assertEquals(1, SmartCardRoutes.cards(server.state).getValue(card.id).pinFailures)
    }

    @Test
    fun aRequestMadeOnThisDeviceItselfIsNotShown() {
        val server = CardJobs.start()
        val card = CardJobs.cardOnThisDevice(server, PIN)
        val context = RuntimeEnvironment.getApplication()

        // With source_device "self", pushOrNull returns null, so there is no intent to open.
        assertEquals(null, CardJobs.pushOrNull(signRequest(server, card.id, "self")))
        // No notification was posted and no activity was started.
        assertTrue(shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
        assertEquals(null, shadowOf(context).nextStartedActivity)
    }

    /**
     * Only the card and sourceDevice vary. The payload is what SmartCardRoutes.requestSigning
     * returns for the card, and the other fields are fixed.
     */
    private fun signRequest(server: StandInServer, cardId: String, sourceDevice: String) = mapOf(
        "version" to "v1", "type" to "sign_smart_card_v2", "external_id" to "sign-1",
        "smart_card_id" to cardId, "payload" to SmartCardRoutes.requestSigning(server.state, cardId),
        "hash_to_sign" to "9f86d081", "source_device" to sourceDevice, "message" to "Sign the lease",
    )

    private companion object {
        // The same PIN creates the card and signs; the wrong-PIN test types a different value.
        const val PIN = "27183"
    }
}
