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
import org.junit.Assert.assertTrue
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
 * the workflow.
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
        val tapped = CardJobs.push(
            mapOf(
                "version" to "v1", "type" to "sign_smart_card_v2", "external_id" to "sign-1",
                "smart_card_id" to card.id, "payload" to SmartCardRoutes.requestSigning(server.state, card.id),
                "hash_to_sign" to "9f86d081", "source_device" to "web", "message" to "Sign the lease",
            )
        )
        val workflow = Robolectric.buildActivity(NotificationActionWorkflowActivity::class.java, tapped).setup().get()

        val approve = workflow.awaitScreen<SignRequestApproveFragment>()
        val sign = approve.viewBinding.twoButtonLayout.confirmButton
        CardJobs.await({ "sign button not shown" }) { sign.isShown }
        sign.performClick()
        workflow.awaitScreen<SignWithSmartCardFragment>().pinInput.textInput = PIN

        workflow.awaitScreen<SignSuccessFragment>().requireView().requireViewById<View>(R.id.done_button).performClick()
        CardJobs.await { workflow.isFinishing }

        assertEquals(1, SmartCardRoutes.cards(server.state).getValue(card.id).signed)
        assertTrue(server.requests.any { it.path.endsWith("/signing/confirm") && it.status == 200 })
    }

    private companion object {
        const val PIN = "27183"
    }
}
