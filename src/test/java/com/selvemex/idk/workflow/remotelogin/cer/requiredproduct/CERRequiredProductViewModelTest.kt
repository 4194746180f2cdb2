/*
 * Drives CERRequiredProductViewModel for a login link that carries a company's external reference,
 * and checks which purchase it prepares to offer. setUp puts a single product with reference
 * company-7 on the server, opens a session with no scopes, and builds the payload with the same
 * reference. requiredProductScreen wires the model to the logged-in SDK and starts its check at
 * once with retryWithState(false). Each test then waits for loadingState to show the accept button
 * and reads pendingPurchase, which is expected to be set by then.
 */
package com.selvemex.idk.workflow.remotelogin.cer.requiredproduct

import android.app.Application
import com.selvemex.idk.internal.AuthorizationInfoFormatter
import com.selvemex.idk.internal.ImageFetchedImpl
import com.selvemex.idk.internal.RepositoriesInjector
import com.selvemex.idk.internal.SdkFeatureFlagChecker
import com.selvemex.idk.profile.WalletTestSetup
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.URLLoginPayload
import com.selvemex.testsupport.BehindTheCheck
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.AuthorizationRoutes
import standin.backend.LoginRoutes
import standin.backend.ProductRoutes
import standin.backend.StandInServer

/**
 * Remote login for a company's product (the login link names the company's reference): the product
 * the reference names is asked for; nothing bought offers it with the company's reference, while a
 * purchase already pending on the back end is offered again without a reference (it continues that
 * purchase).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CERRequiredProductViewModelTest {

    private lateinit var server: StandInServer
    private lateinit var sdk: SelvemexSDK
    private lateinit var product: ProductRoutes.Product
    private lateinit var payload: URLLoginPayload

    @Before
    fun setUp() {
        server = StandInServer().start().install(LoginRoutes, ProductRoutes, AuthorizationRoutes)
        sdk = WalletTestSetup.loggedIn(RuntimeEnvironment.getApplication(), server)
        // Given the same reference that the payload carries below;
        // nothingBoughtOffersTheCompanysProduct expects this reference back on the offer.
        product = ProductRoutes.addProduct(server.state, "Company identity", companyExternalReference = "company-7")
        val session = AuthorizationRoutes.openSession(server.state, "Web shop", emptyList(), emptyList(), listOf("personal_level3"))
        payload = URLLoginPayload(session.id, companyExternalReference = "company-7")
    }

    @After
    fun tearDown() {
        BehindTheCheck.reset()
        server.shutdown()
    }

    /**
     * Each call builds a new model and starts its load straight away. Server state such as a
     * pending purchase must therefore be added before calling it, as
     * pendingPurchaseIsContinuedWithoutTheReference does.
     */
    private fun requiredProductScreen(): CERRequiredProductViewModel {
        val repositories = RepositoriesInjector.getInstance()
        return CERRequiredProductViewModel(
            AuthorizationInfoFormatter(RuntimeEnvironment.getApplication().resources),
            payload,
            sdk.authorizationService,
            repositories.smartCardRepository,
            ImageFetchedImpl(sdk),
            repositories.authRepository,
            sdk.loginService,
            SdkFeatureFlagChecker(sdk),
            WalletTestSetup.logger,
        ).also { it.retryWithState(false) }
    }

    @Test
    fun nothingBoughtOffersTheCompanysProduct() {
        val model = requiredProductScreen()

        // The accept button shows once the offer is ready.
        WalletTestSetup.awaitValue(model.loadingState) { it.acceptInvitationVisible }
        // The !! relies on the offer being set no later than the moment acceptInvitationVisible
        // turns true.
        val offer = model.pendingPurchase!!
        assertEquals("company-7", offer.companyExternalReference)
        assertEquals(product.id, offer.combinedProductPurchase.product.id)
        // Nothing is bought yet, so the offer holds only the product and the reference from the
        // link.
        assertNull(offer.combinedProductPurchase.purchase)
    }

    @Test
    fun pendingPurchaseIsContinuedWithoutTheReference() {
        val user = server.state.users.values.single()
        // No status is given, unlike the completed purchases elsewhere, so the Purchase default
        // applies; for the server's only user, the test expects this purchase to be taken up as
        // pending.
        ProductRoutes.purchases(server.state)["purchase-1"] = ProductRoutes.Purchase("purchase-1", product.id, user.id)
        val model = requiredProductScreen()

        WalletTestSetup.awaitValue(model.loadingState) { it.acceptInvitationVisible }
        val offer = model.pendingPurchase!!
        // Continuing an existing purchase drops the company reference, so a null reference
        // together with purchase-1 below tells this case apart from a fresh offer.
        assertNull(offer.companyExternalReference)
        assertEquals("purchase-1", offer.combinedProductPurchase.purchase?.id)
        // Offering the pending purchase leaves state without a value.
        assertTrue(model.state.value == null)
    }
}
