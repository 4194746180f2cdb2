package com.selvemex.idk.internal

import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.SmartCardPayload
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/**
 * Creating a smart card from a link: intro, then the anonymous creation with the Firebase token the
 * intro handed over, then the created card; the cancel dialog is left out when the flow came from
 * a deep link or the QR scanner.
 */
class SmartCardCreationStateMachineTest {

    private val payload = SmartCardPayload(
        pseudonym = "pseudonym-1",
        authenticatorId = "authenticator-1",
        code = "123456",
        smartCardId = "card-1",
        desc = "Personal card",
        type = SmartCard.Type.PERSONAL_LEVEL_3,
    )

    private val card = SmartCard(
        id = "card-1",
        description = "Personal card",
        type = SmartCard.Type.PERSONAL_LEVEL_3,
        state = SmartCard.State.ACTIVE,
        pseudonym = "pseudonym-1",
        internalUserId = "user-1",
    )

    @Test
    fun introThenCreationWithTheTokenThenTheCreatedCard() {
        val machine = SmartCardCreationStateMachine(payload, StarterPoint.LINK)

        val intro = machine.getCurrentStep()
        assertEquals(SmartCardFlowState.Intro(payload, showCancelDialog = true), intro)

        machine.handleStep(intro, IntroEvent.IntroConfirmed("firebase-token"))
        val creation = machine.getCurrentStep()
        assertEquals(SmartCardFlowState.AnonymousCreation(payload, "firebase-token", showCancelDialog = true), creation)

        machine.handleStep(creation, IntroEvent.SmartCardCreated("12345", card))
        val created = machine.getCurrentStep()
        assertEquals(SmartCardFlowState.SmartCardCreated(card, startedFromWebView = false), created)

        machine.handleStep(created, IntroEvent.SmartCardDismissed)
        assertSame(SmartCardFlowState.Initial, machine.getCurrentStep())
    }

    @Test
    fun fromADeepLinkTheIntroHasNoCancelDialog() {
        val machine = SmartCardCreationStateMachine(payload, StarterPoint.DEEPLINK)

        assertEquals(SmartCardFlowState.Intro(payload, showCancelDialog = false), machine.getCurrentStep())
    }
}
