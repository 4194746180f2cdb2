/*
 * Walks the whole anonymous smart card creation from an invitation link, through the kit's
 * activities and fragments, against the server that CardJobs.start sets up. SelvemexIDK.handleUri
 * returns the intent for DynamicLinksLoadingActivity; its success and error callbacks both append
 * to results. The loading activity then starts AnonymousSmartCardCreationWorkflowActivity, which
 * CardJobs.next builds. Each screen is awaited before it is touched, because fragments change as
 * the main looper runs. At the end the test checks the server's card, its authenticators and the
 * cards the SDK stores for the device.
 */
package com.selvemex.idk.workflow.smartcard

import android.app.Application
import android.net.Uri
import android.view.View
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.R
import com.selvemex.idk.SelvemexIDK
import com.selvemex.idk.dynamiclinks.DynamicLinksLoadingActivity
import com.selvemex.idk.internal.AnonymousSmartCardCreationFragment
import com.selvemex.idk.internal.SmartCardCompletionFragment
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.workflow.smartcard.CardJobs.awaitScreen
import com.selvemex.idk.workflow.smartcard.intro.SmartCardIntroFragment
import com.selvemex.idk.workflow.smartcard.smartcardcreation.pin.PinFragment
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SmartCard
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.SmartCardRoutes

/**
 * Creating a smart card from an invitation link: the identity kit's link call opens the creation
 * workflow, the intro takes the device's push token, a PIN is chosen and confirmed, the card is
 * activated on the back end and confirmed for this device, and the completion screen ends the flow
 * with a response for the caller.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnonymousSmartCardCreationJobTest {

    /**
     * Koin and AppBehindTheCheck are stopped after the test, so a later test starts them afresh.
     */
    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun anInvitationLinkCreatesTheCardOnThisDevice() {
        val server = CardJobs.start()
        // The link below is assembled from this invitation's pseudonym, authenticator id,
        // activation code and card id, with the same type, personal_level0.
        val invitation = SmartCardRoutes.invite(server.state, "personal_level0", "Invited card")
        val link = Uri.parse(
            "ddy://sc?pseudonym=${invitation.pseudonym}&authenticator_id=${invitation.authenticatorId}" +
                "&code=${invitation.activationCode}&desc=Invited%20card&scid=${invitation.cardId}&type=personal_level0"
        )
        val results = mutableListOf<Any>()
        val context = RuntimeEnvironment.getApplication()
        // The !! expects handleUri to return an intent for this link; a null ends the test here.
        val intent = SelvemexIDK.handleUri(context, link, { results += it }, { error: SelvemexIDKError -> results += error })!!

        val loading = org.robolectric.Robolectric.buildActivity(DynamicLinksLoadingActivity::class.java, intent).setup().get()
        val workflow = CardJobs.next(loading, AnonymousSmartCardCreationWorkflowActivity::class.java)

        // The intro is left with its next button; the overview above describes this step as taking
        // the device's push token.
        workflow.awaitScreen<SmartCardIntroFragment>().binding.nextButton.performClick()
        // The same PIN is typed twice. The second entry waits until the PIN screen's arguments
        // hold a string under the key checked below, so it is not typed into the same step as the
        // first.
        workflow.awaitScreen<PinFragment>().binding.codeInput.textInput = "27183"
        CardJobs.await { workflow.awaitScreen<PinFragment>().requireArguments().getString("\u2b50") != null }
        workflow.awaitScreen<PinFragment>().binding.codeInput.textInput = "27183"

        val creation = workflow.awaitScreen<AnonymousSmartCardCreationFragment>()
        val continueButton = creation.requireView().requireViewById<View>(R.id.primary_button)
        // The continue button can be visible before it works. The wait therefore requires it
        // shown, fully opaque and with a click listener. On timeout, the message lists the UI
        // state and every request the server received.
        CardJobs.await({ "${creation.viewModel.uiState.value} ${server.requests.map { "${it.method} ${it.path} ${it.status}" }}" }) { continueButton.isShown && continueButton.alpha == 1f && continueButton.hasOnClickListeners() }
        continueButton.performClick()

        val completion = workflow.awaitScreen<SmartCardCompletionFragment>()
        completion.requireView().requireViewById<View>(R.id.smart_card_completion_done_button).performClick()
        // Both must hold: the workflow is finishing, and a callback has delivered its value into
        // results.
        CardJobs.await { workflow.isFinishing && results.isNotEmpty() }

        // single() also fails if both the success and the error callbacks fired.
        assertTrue(results.single() is HandleUriResult)
        val serverCard = SmartCardRoutes.cards(server.state).getValue(invitation.cardId)
        // A ready_to_use state, with only the invitation's authenticator attached, shows that
        // activation went through on the back end.
        assertEquals("ready_to_use", serverCard.state)
        assertEquals(listOf(invitation.authenticatorId), serverCard.authenticators)
        // The SDK's own list of device cards, read through its callback, must hold exactly the
        // invited card.
        val stored = com.selvemex.testsupport.Await.result<List<SmartCard>> { success, _ -> SelvemexSDK.getInstance().smartCardService.getDeviceSmartCards(success) }
        assertEquals(listOf(invitation.cardId), stored.map { it.id })
    }
}
