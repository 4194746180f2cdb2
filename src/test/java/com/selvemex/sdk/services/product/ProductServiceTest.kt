/*
 * setUp configures the SDK against a server with login and product routes and logs a user in, so
 * product calls run with a session. One test adds a priced product with a profile step, buys it
 * and checks that the pending purchase exposes an AddressAction. It then confirms the address
 * attribute through resolveAction and lists the products again to see the purchase completed. The
 * other test looks up a web purchase by a company's external reference and expects an unknown
 * reference to fail as a FormError.
 */
package com.selvemex.sdk.services.product

import android.app.Application
import com.selvemex.sdk.AddressAction
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.Product
import com.selvemex.sdk.Purchase
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.UserProfile
import com.selvemex.sdk.WebPurchase
import com.selvemex.testsupport.Await
import com.selvemex.testsupport.BehindTheCheck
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
 * Products through the configured SDK's product service, for a user logged in with the SDK's login
 * service, against the stand-in back end: the list, a purchase with its steps, confirming its
 * action, and a web purchase link.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProductServiceTest {

    private lateinit var server: StandInServer
    private lateinit var sdk: SelvemexSDK

    @Before
    fun setUp() {
        server = StandInServer().start().install(LoginRoutes, ProductRoutes)
        sdk = BehindTheCheck.configure(RuntimeEnvironment.getApplication(), server)
        server.state.addUser("alice", "secret")
        Await.result<LoginState> { s, f -> sdk.loginService.validateUserName("alice", s, f) }
        assertEquals(LoginState.Success, Await.result<LoginState> { s, f -> sdk.loginService.validatePassword("secret", s, f) })
    }

    @After
    fun tearDown() {
        BehindTheCheck.reset()
        server.shutdown()
    }

    @Test
    fun purchaseCompletesOnceItsActionIsConfirmed() {
        // The steps map names a step and its required attributes. Here the profile step needs an
        // address, which the purchase exposes as a single AddressAction.
        ProductRoutes.addProduct(server.state, "Identity check", steps = mapOf("profile" to listOf("address")), priceInCents = 499)

        val product = Await.result<List<Product>> { s, f -> sdk.productService.fetchAllProducts(s, f) }.single()
        assertEquals("Identity check", product.name)
        // priceInCents is carried through unchanged: 499 in, 499 out. pricingInformation is
        // nullable, hence the safe call.
        assertEquals(499, product.pricingInformation?.priceInCents)
        assertTrue(product.purchases.isEmpty())

        val purchase = Await.result<Purchase> { s, f -> sdk.productService.purchaseProduct(product, s, f) }
        assertEquals(Purchase.State.PENDING, purchase.state)
        assertTrue(purchase.steps!!.single().actions.single() is AddressAction)

        // The resolution names the purchase by its id and the profile attribute it settles,
        // ADDRESS.
        Await.result<Unit> { s, f ->
            sdk.productService.resolveAction(ConfirmActionResolution(purchase.id, listOf(UserProfile.Attribute.ADDRESS)), { s(Unit) }, f)
        }
        // The completed state is read from a fresh product list, so the check covers what the
        // server now reports, not the earlier Purchase object.
        val listed = Await.result<List<Product>> { s, f -> sdk.productService.fetchAllProducts(s, f) }.single()
        assertEquals(Purchase.State.COMPLETED, listed.purchases.single().state)
    }

    @Test
    fun webPurchaseByCompanyExternalReference() {
        val product = ProductRoutes.addProduct(server.state, "Company check", companyExternalReference = "ACME-1")

        val webPurchase = Await.result<WebPurchase> { s, f -> sdk.productService.fetchWebPurchase("ACME-1", s, f) }
        // The URL doubles as the assertion message, so a mismatch prints it. The product's id must
        // appear as a product parameter in it.
        assertTrue(webPurchase.webLoginUrl, webPurchase.webLoginUrl.contains("product=${product.id}"))

        val unknown = Await.failure<WebPurchase> { s, f -> sdk.productService.fetchWebPurchase("NOPE", s, f) }
        assertTrue(unknown is SelvemexSDKError.FormError)
    }
}
