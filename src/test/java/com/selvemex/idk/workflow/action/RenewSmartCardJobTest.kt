/*
 * Both tests log in with a card, log out, and open NotificationActionWorkflowActivity with the
 * intent NotificationActionService builds for a RenewSmartCard action that carries the card to
 * renew. The unlock screen acts only once a login push for the shown card arrives, which the test
 * delivers through SmartCardOnDevice, and it then takes the PIN. The first test follows the
 * renewal on the server and hands over the new card's login push itself with CardJobs.deliver. The
 * second switches to another card through the action bar and the card list. Outcomes come from the
 * server's renewals and cards and from the SDK's device cards.
 */
package com.selvemex.idk.workflow.action

import android.app.Application
import android.view.View
import androidx.core.view.allViews
import androidx.recyclerview.widget.RecyclerView
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.R
import com.selvemex.idk.internal.AuthenticatorUnlockFragment3
import com.selvemex.idk.internal.SmartCardRenewalRenewedFragment
import com.selvemex.idk.internal.SmartCardRenewalRenewingFragment
import com.selvemex.idk.internal.VerifySmartCardErrorFragment
import com.selvemex.idk.views.authenticatorlist.smartcards.PseudonymSmartCardGroupAdapter
import com.selvemex.idk.workflow.authenticate.select.view.NormalSelectAuthenticateAuthenticatorFragment
import com.selvemex.idk.notifications.NotificationActionService
import com.selvemex.idk.workflow.authenticate.SmartCardOnDevice
import com.selvemex.idk.workflow.smartcard.CardJobs
import com.selvemex.idk.workflow.smartcard.CardJobs.awaitScreen
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SmartCard
import com.selvemex.testsupport.Await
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
import org.robolectric.annotation.Config
import standin.backend.LoginRoutes
import standin.backend.SmartCardRoutes

/**
 * The renewal of a card whose user is logged out, opened the way the kit's renewal notification
 * opens it: the card is unlocked with its PIN (its login push answered), the renewing screen
 * renews it on the back end (new card activated with the PIN, renewal confirmed), the renewed
 * card logs in by its own push, the renewed screen shows and its button ends the workflow. The
 * device then holds the new card only. Unlocking another card than the one to renew ends on the
 * verify-smart-card error, logged out and with nothing renewed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RenewSmartCardJobTest {

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun aRenewalWhileLoggedOutUnlocksRenewsAndLogsInWithTheRenewedCard() {
        val server = CardJobs.start()
        val card = CardJobs.loggedInCard(server, PIN)
        // Logging out after creating the card sends the workflow to the unlock screen;
        // RenewalWarningJobTest opens the same action while logged in and gets the warning screen.
        SelvemexSDK.getInstance().loginService.logout()
        val action = NotificationAction.RenewSmartCard("Your card expires soon", NotificationAction.RenewSmartCard.SmartCardRenewalPayload(card))
        val tapped = NotificationActionService(RuntimeEnvironment.getApplication()).createActivityIntent(action, "\ud83d\udce1:1")
        val workflow = Robolectric.buildActivity(NotificationActionWorkflowActivity::class.java, tapped).setup().get()

        val unlock = workflow.awaitScreen<AuthenticatorUnlockFragment3>()
        // The PIN is entered only once the view model holds the pending card from this push.
        SmartCardOnDevice.deliverLoginPush(server.state, card)
        CardJobs.await { unlock.viewModel.pendingCard != null }
        unlock.binding.numericInput.textInput = PIN

        workflow.awaitScreen<SmartCardRenewalRenewingFragment>()
        // Waits until exactly one renewal exists and its new card has a login challenge.
        // singleOrNull gives null for zero or several renewals, so either case keeps waiting. The
        // failure message lists every request with method, path and status.
        CardJobs.await({ "no login with the renewed card: ${server.requests.map { "${it.method} ${it.path} ${it.status}" }}" }) {
            SmartCardRoutes.renewals(server.state).values.singleOrNull()?.newCard?.loginChallenge != null
        }
        val renewal = SmartCardRoutes.renewals(server.state).values.single()
        // Nothing delivers the new card's login push by itself, so the test sends it with the
        // login id and payload the server holds for the new card.
        CardJobs.deliver(
            mapOf(
                "version" to "v1", "type" to "login_smart_card_v2", "smart_card_id" to renewal.newCard.id,
                "login_id" to LoginRoutes.smartCardLogin(server.state, renewal.newCard.id),
                "payload" to SmartCardRoutes.loginPayload(server.state, renewal.newCard.id),
                "source_device" to "android", "hash_to_sign" to "stand-in-hash", "message" to "Log in",
            )
        )
        workflow.awaitScreen<SmartCardRenewalRenewedFragment>().requireView()
            .requireViewById<View>(R.id.smart_card_renewal_renewed_continue_button).performClick()
        CardJobs.await({ "shown: ${workflow.supportFragmentManager.fragments}" }) { workflow.isFinishing }

        // The renewal was confirmed, the old card is gone from the server, the new card is
        // ready_to_use, and the device holds only the new card's id.
        assertTrue(renewal.confirmed)
        assertFalse(SmartCardRoutes.cards(server.state).containsKey(card.id))
        assertEquals("ready_to_use", renewal.newCard.state)
        val stored = Await.result<List<SmartCard>> { success, _ -> SelvemexSDK.getInstance().smartCardService.getDeviceSmartCards(success) }
        assertEquals(listOf(renewal.newCard.id), stored.map { it.id })
    }

    @Test
    fun unlockingAnotherCardThanTheOneToRenewShowsTheVerifyError() {
        val server = CardJobs.start()
        val toRenew = CardJobs.loggedInCard(server, PIN)
        // A second card with its own PIN on the same push token, created while still logged in
        // with the first.
        val other = Await.result<SmartCard> { success, failure -> SelvemexSDK.getInstance().smartCardService.createSmartCard(CardJobs.PUSH_TOKEN, OTHER_PIN, success, failure) }
        SelvemexSDK.getInstance().loginService.logout()
        val action = NotificationAction.RenewSmartCard("Your card expires soon", NotificationAction.RenewSmartCard.SmartCardRenewalPayload(toRenew))
        val tapped = NotificationActionService(RuntimeEnvironment.getApplication()).createActivityIntent(action, "\ud83d\udce1:1")
        val workflow = Robolectric.buildActivity(NotificationActionWorkflowActivity::class.java, tapped).setup().get()

        // The user switches to their other card on the unlock screen and unlocks that one.
        workflow.awaitScreen<AuthenticatorUnlockFragment3>()
        // Clicks the last view with the action bar's left panel id that has a click listener,
        // which is the one the shown unlock screen set.
        workflow.window.decorView.allViews.last { it.id == R.id.ddy_action_bar_left_panel && it.hasOnClickListeners() }.performClick()
        val select = workflow.awaitScreen<NormalSelectAuthenticateAuthenticatorFragment>()
        val list = select.requireView().requireViewById<RecyclerView>(R.id.recycler_view)
        // The list may not have its adapter yet when the screen is found, so the test waits before
        // casting and invoking its click listener with the other card.
        CardJobs.await { list.adapter != null }
        (list.adapter as PseudonymSmartCardGroupAdapter).onClickListener!!.invoke(other)
        val unlock = workflow.awaitScreen<AuthenticatorUnlockFragment3>()
        // This is the same push step as in the first test, but for the other card, which the
        // unlock screen now shows.
        SmartCardOnDevice.deliverLoginPush(server.state, other)
        CardJobs.await { unlock.viewModel.pendingCard != null }
        unlock.binding.numericInput.textInput = OTHER_PIN

        // Unlocking a card other than the one in the action leads to the error screen, and the
        // user stays logged out.
        val error = workflow.awaitScreen<VerifySmartCardErrorFragment>()
        assertFalse(SelvemexSDK.getInstance().loginService.isLoggedIn())
        error.requireView().requireViewById<View>(R.id.verify_smart_card_error_close_button).performClick()
        CardJobs.await({ "shown: ${workflow.supportFragmentManager.fragments}" }) { workflow.isFinishing }
        // No renewal was ever started on the server.
        assertTrue(SmartCardRoutes.renewals(server.state).isEmpty())
    }

    private companion object {
        /**
         * The two PINs differ, so each card is unlocked only with its own.
         */
        const val PIN = "27183"
        const val OTHER_PIN = "31415"
    }
}
