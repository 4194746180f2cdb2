/*
 * Each test starts the server and SDK through CardJobs, creates a card with PIN, gives the card a
 * random 16-byte deletion challenge on the server, and opens NotificationActionWorkflowActivity
 * with the intent CardJobs.push returns for a delete_smart_card_v2 message. The screens are then
 * driven in order with awaitScreen: the destructive button on DeleteSmartCardFragment, the PIN on
 * DeleteSmartCardPinFragment and the button on DeleteSmartCardSuccessFragment. Results are read
 * from the server's cards and request log and from the SDK's device cards. tearDown stops the Koin
 * context and AppBehindTheCheck after each test.
 */
package com.selvemex.idk.workflow.action

import android.app.Application
import android.view.View
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.R
import com.selvemex.idk.internal.DeleteSmartCardFragment
import com.selvemex.idk.internal.DeleteSmartCardPinFragment
import com.selvemex.idk.internal.DeleteSmartCardSuccessFragment
import com.selvemex.idk.workflow.smartcard.CardJobs
import com.selvemex.idk.workflow.smartcard.CardJobs.awaitScreen
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SmartCard
import com.selvemex.testsupport.Await
import org.junit.After
import java.security.SecureRandom
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import standin.backend.StandInServer
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.SmartCardRoutes

/**
 * Deleting the card a user is logged in with, asked for elsewhere: the pushed request's notification opens the
 * notification-action workflow, deletion is confirmed, the card's PIN confirms it on the back end,
 * the card is gone from the device and the success screen ends the workflow. While no one is logged
 * in, the PIN deletes nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeleteSmartCardJobTest {

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun aPushedDeletionIsConfirmedWithThePin() {
        val server = CardJobs.start()
        // This test uses loggedInCard; the logged-out test creates its card with cardOnThisDevice
        // instead, and that is the only setup difference.
        val card = CardJobs.loggedInCard(server, PIN)
        // The user asked on the web portal to delete the card: the back end starts the deletion.
        SmartCardRoutes.cards(server.state).getValue(card.id).deletionChallenge = ByteArray(16).also { SecureRandom().nextBytes(it) }
        // The message map is built from the server state after the challenge is set, and push
        // returns what tapping its notification starts.
        val tapped = CardJobs.push(deletion(server, card.id))
        val workflow = Robolectric.buildActivity(NotificationActionWorkflowActivity::class.java, tapped).setup().get()

        // Each awaitScreen waits for the named fragment before tapping, so the steps only run when
        // the screens come in this order.
        workflow.awaitScreen<DeleteSmartCardFragment>().requireView().requireViewById<View>(R.id.bottom_layout_destructive_button).performClick()
        workflow.awaitScreen<DeleteSmartCardPinFragment>().pinInput.textInput = PIN
        workflow.awaitScreen<DeleteSmartCardSuccessFragment>().requireView().requireViewById<View>(R.id.delete_smart_card_success_button).performClick()
        // The assertions wait for the workflow to finish so that the server call behind the
        // success screen has completed.
        CardJobs.await { workflow.isFinishing }

        assertFalse(SmartCardRoutes.cards(server.state).containsKey(card.id))
        // Await.result turns the callback into a return value; an empty list shows that the card
        // is also gone from the device.
        assertTrue(Await.result<List<SmartCard>> { success, _ -> SelvemexSDK.getInstance().smartCardService.getDeviceSmartCards(success) }.isEmpty())
    }

    @Test
    fun whileLoggedOutThePinDeletesNothing() {
        val server = CardJobs.start()
        val card = CardJobs.cardOnThisDevice(server, PIN)
        // The card gets the same kind of challenge as in the first test, so only the login state
        // differs.
        SmartCardRoutes.cards(server.state).getValue(card.id).deletionChallenge = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val workflow = Robolectric.buildActivity(NotificationActionWorkflowActivity::class.java, CardJobs.push(deletion(server, card.id))).setup().get()
        workflow.awaitScreen<DeleteSmartCardFragment>().requireView().requireViewById<View>(R.id.bottom_layout_destructive_button).performClick()

        val pinScreen = workflow.awaitScreen<DeleteSmartCardPinFragment>()
        pinScreen.pinInput.textInput = PIN
        // With no new screen to wait for, this gives the main looper 20 rounds of 100 ms, plus 10
        // ms of real sleep each, for any request to go out before asserting.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(10) }

        // The same fragment instance is still shown, so entering the PIN did not move the workflow
        // on.
        assertSame(pinScreen, workflow.awaitScreen<DeleteSmartCardPinFragment>())
        // No request to a deletion path reached the server, and the card is still there.
        assertFalse(server.requests.any { it.path.contains("/deletion/") })
        assertTrue(SmartCardRoutes.cards(server.state).containsKey(card.id))
    }

    /**
     * The fields of a delete_smart_card_v2 push. smart_card_id and payload come from the server
     * state for the card; the other values are fixed.
     */
    private fun deletion(server: StandInServer, cardId: String) = mapOf(
        "version" to "v1", "type" to "delete_smart_card_v2", "external_id" to "deletion-1",
        "smart_card_id" to cardId, "payload" to SmartCardRoutes.deletionPayload(server.state, cardId),
        "hash_to_sign" to "9f86d081", "source_device" to "web", "message" to "Delete your card",
    )

    private companion object {
        // The same PIN creates the card and is typed on the PIN screen.
        const val PIN = "27183"
    }
}
