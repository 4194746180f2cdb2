package com.selvemex.idk.workflow.invitation.details

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.selvemex.idk.profile.WalletTestSetup
import com.selvemex.sdk.InvitationPayload
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.testsupport.BehindTheCheck
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.LoginRoutes
import standin.backend.ProductRoutes
import standin.backend.StandInServer

/**
 * Invitation details: the invited product and who invites are loaded; accepting an open invitation
 * leads to the web purchase of that product, while an invitation that was already used (its
 * purchase completed) tells so instead.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InvitationDetailsViewModelTest {

    private lateinit var server: StandInServer
    private lateinit var sdk: SelvemexSDK
    private lateinit var product: ProductRoutes.Product

    @Before
    fun setUp() {
        // A new server is started for each test, so the products and invitations added here don't
        // carry over between tests; tearDown shuts it down.
        server = StandInServer().start().install(LoginRoutes, ProductRoutes)
        sdk = WalletTestSetup.loggedIn(RuntimeEnvironment.getApplication(), server)
        product = ProductRoutes.addProduct(server.state, "Identity")
        // The map's value is the invitation's purchase status: null for an invitation not yet
        // used, "completed" for one whose purchase is done.
        ProductRoutes.invitations(server.state)["open-code"] = null
        ProductRoutes.invitations(server.state)["used-code"] = "completed"
    }

    @After
    fun tearDown() {
        BehindTheCheck.reset()
        server.shutdown()
    }

    private fun detailsOf(code: String): InvitationDetailsViewModel {
        val payload = InvitationPayload(code, product.id, "Acme", "Ann Admin")
        // No load call is made here: detailsView is expected to fill on its own once the model is
        // built.
        val model = InvitationDetailsViewModel(InvitationDetailsFetcher(payload, sdk.productService, sdk))
        val details = WalletTestSetup.awaitValue(model.detailsView)
        // "Identity" comes from the product seeded in setUp, while the company and admin names
        // match only the payload.
        assertEquals("Identity", details.title)
        assertEquals("Acme", details.companyName)
        assertEquals("Ann Admin", details.companyAdminName)
        return model
    }

    private fun accept(model: InvitationDetailsViewModel): InvitationDetailsViewModel.Event {
        // acceptInvitation suspends, so it is launched in the model's own scope. Its outcome
        // arrives through actionEventView, not as a return value.
        model.viewModelScope.launch { model.acceptInvitation() }
        // A null from consume fails the test at the !!.
        return WalletTestSetup.awaitValue(model.actionEventView).consume()!!
    }

    @Test
    fun acceptingAnOpenInvitationOpensTheProductsWebPurchase() {
        val event = accept(detailsOf("open-code"))

        assertTrue(event is InvitationDetailsViewModel.Event.StartInvitation)
        event as InvitationDetailsViewModel.Event.StartInvitation
        assertEquals(product.id, event.productPurchase.product.id)
        // The URL is passed as the assertion message, so a failure shows the whole link. It must
        // contain the seeded product's id as its product parameter.
        assertTrue(event.webURL, event.webURL.contains("product=${product.id}"))
    }

    @Test
    fun acceptingAUsedInvitationSaysItsPurchaseIsCompleted() {
        val event = accept(detailsOf("used-code"))

        assertTrue(event is InvitationDetailsViewModel.Event.InvitationCompleted)
        // A used invitation still names the product whose purchase it belongs to.
        assertEquals(product.id, (event as InvitationDetailsViewModel.Event.InvitationCompleted).productPurchase.product.id)
    }
}
