/*
 * Walks RemoteLoginStepMachine through its remote-login steps by handing each current step a
 * PurchaseState and checking which step comes next. setUp logs a user in through the SDK against a
 * local server. The machine receives that SDK's loginService, so the login state can be checked
 * before and after a purchase that created a smart card. Three paths are covered. The first goes
 * from the services check to the card level, then approval, then Begin. The second starts from a
 * company reference and finishes on the required-product step. The third logs the user out and
 * restarts at the services check.
 */
package com.selvemex.idk.internal

import android.app.Application
import com.selvemex.sdk.AuthorizationInfo
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.Product
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.URLLoginPayload
import com.selvemex.testsupport.Await
import com.selvemex.testsupport.BehindTheCheck
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.LoginRoutes
import standin.backend.StandInServer

/**
 * The remote login's steps: required services (or, with a company reference, the required
 * product) → purchase → smart card level → approve; the end, the finish when nothing can be bought,
 * and the fresh start after a purchase that created a smart card (which logs the user out).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteLoginStepMachineTest {

    /**
     * Assigned in setUp before each test; tearDown resets the SDK and stops the server.
     */
    private lateinit var server: StandInServer
    private lateinit var sdk: SelvemexSDK

    /**
     * Used as the chosen card in RequiredServicePurchased; the test then expects it unchanged in
     * CheckSmartCardLevel.
     */
    private val card = SmartCard(
        id = "card-1",
        description = "Personal card",
        type = SmartCard.Type.PERSONAL_LEVEL_3,
        state = SmartCard.State.ACTIVE,
        pseudonym = "pseudonym-1",
        internalUserId = "user-1",
    )

    /**
     * The same info object is expected in both CheckSmartCardLevel and AuthorizeRemoteLogin, so
     * the machine carries it forward from the services answer.
     */
    private val info = AuthorizationInfo(
        requesterName = "Web shop",
        providerName = null,
        serviceName = null,
        requesterLogoUrl = null,
        requesterLogoUrlDark = null,
        productScopes = listOf("identity"),
        attributes = emptyList(),
        unknownAttributes = null,
        allowedSmartCardTypes = listOf(SmartCard.Type.PERSONAL_LEVEL_3),
    )

    /**
     * Product with an empty purchase list, wrapped with a null second value;
     * PurchaseRequiredService is then expected to hold it with null.
     */
    private val purchase = CombinedProductPurchase(
        Product(
            id = "product-1",
            name = "Identity",
            shortDescription = null,
            description = null,
            state = Product.State.AVAILABLE,
            targetAudience = Product.TargetAudience.PERSONAL,
            pricingInformation = null,
            purchases = emptyList(),
        ),
        null,
    )

    @Before
    fun setUp() {
        server = StandInServer().start().install(LoginRoutes)
        sdk = BehindTheCheck.configure(RuntimeEnvironment.getApplication(), server)
        server.state.addUser("alice", "secret")
        // The username's result is not checked here, but validating it must come before the
        // password call.
        Await.result<LoginState> { s, f -> sdk.loginService.validateUserName("alice", s, f) }
        // Success means the user is logged in; the third test relies on this to see the logout.
        assertEquals(LoginState.Success, Await.result<LoginState> { s, f -> sdk.loginService.validatePassword("secret", s, f) })
    }

    @After
    fun tearDown() {
        BehindTheCheck.reset()
        server.shutdown()
    }

    @Test
    fun purchasedServiceGoesToSmartCardLevelThenApproveThenEnds() {
        // No company reference, so the machine begins with the services check rather than the
        // required-product step.
        val payload = URLLoginPayload("session-1")
        val machine = RemoteLoginStepMachine(payload, sdk.loginService)

        // trySkippingProductList is true on this first check, and the restart in the third test
        // expects false.
        assertEquals(RemoteLoginStep.CheckRequiredServices(payload, trySkippingProductList = true), machine.getCurrentStep())
        machine.handleStep(machine.getCurrentStep(), PurchaseState.ServiceRequirement.RequiredServicePurchased(info, card))

        // The purchase step counts as done, so the chosen card's level is checked next.
        assertEquals(RemoteLoginStep.CheckSmartCardLevel(payload, info, card), machine.getCurrentStep())
        // At the card-level step a PendingFinalization answer is enough to move on to approval.
        machine.handleStep(machine.getCurrentStep(), PurchaseState.PurchaseFinalization.PendingFinalization)

        assertEquals(RemoteLoginStep.AuthorizeRemoteLogin(info, payload), machine.getCurrentStep())
        // At the approval step this answer solves the last step, and the machine returns to Begin.
        machine.handleStep(machine.getCurrentStep(), PurchaseState.ProductPurchase.CancelledProductPurchase)

        // Every step solved: the coordinator's end step.
        assertSame(RemoteLoginStep.Begin, machine.getCurrentStep())
    }

    @Test
    fun companyReferenceAsksForTheRequiredProductAndNoProductFinishes() {
        // With companyExternalReference set, the first step becomes CERRequiredProduct.
        val payload = URLLoginPayload("session-2", companyExternalReference = "company-7")
        val machine = RemoteLoginStepMachine(payload, sdk.loginService)

        assertEquals(RemoteLoginStep.CERRequiredProduct(payload), machine.getCurrentStep())
        // ProductNone means nothing can be bought, so the machine goes straight to Finish.
        machine.handleStep(machine.getCurrentStep(), PurchaseState.ProductRequirement.ProductNone)

        assertSame(RemoteLoginStep.Finish, machine.getCurrentStep())
    }

    @Test
    fun purchaseThatCreatedASmartCardLogsOutAndChecksAgain() {
        val payload = URLLoginPayload("session-3")
        val machine = RemoteLoginStepMachine(payload, sdk.loginService)

        // This answer asks for a purchase, so the next step is that purchase, with null as its
        // second value.
        machine.handleStep(machine.getCurrentStep(), PurchaseState.ServiceRequirement.PurchaseRequiredService(info, purchase))
        assertEquals(RemoteLoginStep.PurchaseRequiredService(purchase, null), machine.getCurrentStep())
        // The user is still logged in while the purchase step is open.
        assertTrue(sdk.loginService.isLoggedIn())

        // isSmartCardCreated true triggers both the logout and the restart checked below.
        machine.handleStep(machine.getCurrentStep(), PurchaseState.RequiredServicePurchaseFinished(isSmartCardCreated = true))

        assertFalse(sdk.loginService.isLoggedIn())
        // The flow starts over; only the very first check may skip the product list.
        assertEquals(RemoteLoginStep.CheckRequiredServices(payload, trySkippingProductList = false), machine.getCurrentStep())
    }
}
