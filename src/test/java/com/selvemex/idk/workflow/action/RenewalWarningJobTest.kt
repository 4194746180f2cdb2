package com.selvemex.idk.workflow.action

import android.app.Application
import android.view.View
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.R
import com.selvemex.idk.internal.RenewSmartCardWarningFragment
import com.selvemex.idk.notifications.NotificationActionService
import com.selvemex.idk.workflow.smartcard.CardJobs
import com.selvemex.idk.workflow.smartcard.CardJobs.awaitScreen
import com.selvemex.sdk.NotificationAction
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A renewal reminder for the logged-in user's card, opened the way the kit's notification opens
 * it: the warning screen shows, and closing it ends the workflow. (The SDK in this build reads no
 * renewal push; the action is the one its renewal notification carries.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RenewalWarningJobTest {

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun theRenewalWarningShowsAndClosesTheWorkflow() {
        val server = CardJobs.start()
        val card = CardJobs.loggedInCard(server, "27183")
        val action = NotificationAction.RenewSmartCard("Your card expires soon", NotificationAction.RenewSmartCard.SmartCardRenewalPayload(card))
        val tapped = NotificationActionService(RuntimeEnvironment.getApplication()).createActivityIntent(action, "\ud83d\udce1:1")
        val workflow = Robolectric.buildActivity(NotificationActionWorkflowActivity::class.java, tapped).setup().get()

        val warning = workflow.awaitScreen<RenewSmartCardWarningFragment>()
        val close = warning.requireView().requireViewById<View>(R.id.renew_smart_card_warning_close_button)
        assertTrue(close.isShown)
        close.performClick()

        CardJobs.await({ "shown: ${workflow.supportFragmentManager.fragments}" }) { workflow.isFinishing }
    }
}
