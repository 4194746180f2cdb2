package com.selvemex.sdk.services.product

import android.app.Application
import com.selvemex.sdk.AddressAction
import com.selvemex.sdk.Product
import com.selvemex.sdk.Purchase
import com.selvemex.sdk.SelvemexSDKError
import com.selvemex.sdk.UserProfile
import com.selvemex.sdk.WebPurchase
import com.selvemex.sdk.services.StandInClients
import com.selvemex.sdk.services.awaitResult
import com.selvemex.sdk.services.product.remote.ProductClient
import com.selvemex.sdk.services.product.remote.ProductServiceRemoteImpl
import com.selvemex.sdk.services.product.remote.PurchaseClient
import com.selvemex.sdk.services.product.remote.PurchaseServiceRemoteImpl
import com.selvemex.sdk.services.product.remote.ResourceClient
import com.selvemex.sdk.services.user.InternalUserService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.ProductRoutes
import standin.backend.StandInServer
import java.lang.reflect.Proxy

/**
 * Products through the SDK's product service, wired as the Injector wires it, against the stand-in
 * back end: the list, a purchase with its steps, confirming its action, and a web purchase link.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProductServiceTest {

    private val server = StandInServer().start().install(ProductRoutes)
    private val standIn = StandInClients(server)

    // Product resolutions for profile data go to the user service; these tests resolve none.
    private val userService = Proxy.newProxyInstance(
        InternalUserService::class.java.classLoader, arrayOf(InternalUserService::class.java)
    ) { _, method, _ -> throw UnsupportedOperationException(method.name) } as InternalUserService

    private val productService = InternalProductServiceImpl(
        ProductServiceRemoteImpl(
            standIn.authorized(ProductClient::class.java),
            standIn.clients.generateDefaultClient(ResourceClient::class.java)
        ),
        PurchaseServiceRemoteImpl(standIn.authorized(PurchaseClient::class.java)),
        userService
    )

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun purchaseCompletesOnceItsActionIsConfirmed() {
        standIn.logIn()
        ProductRoutes.addProduct(server.state, "Identity check", steps = mapOf("profile" to listOf("address")), priceInCents = 499)

        val product = awaitResult<List<Product>> { s, f -> productService.fetchAllProducts(s, f) }.getOrThrow().single()
        assertEquals("Identity check", product.name)
        assertEquals(499, product.pricingInformation?.priceInCents)
        assertTrue(product.purchases.isEmpty())

        val purchase = awaitResult<Purchase> { s, f -> productService.purchaseProduct(product, s, f) }.getOrThrow()
        assertEquals(Purchase.State.PENDING, purchase.state)
        val action = purchase.steps!!.single().actions.single()
        assertTrue(action is AddressAction)

        awaitResult<Unit> { s, f -> productService.resolveAction(ConfirmActionResolution(purchase.id, listOf(UserProfile.Attribute.ADDRESS)), { s(Unit) }, f) }
            .getOrThrow()
        val listed = awaitResult<List<Product>> { s, f -> productService.fetchAllProducts(s, f) }.getOrThrow().single()
        assertEquals(Purchase.State.COMPLETED, listed.purchases.single().state)
    }

    @Test
    fun webPurchaseByCompanyExternalReference() {
        standIn.logIn()
        val product = ProductRoutes.addProduct(server.state, "Company check", companyExternalReference = "ACME-1")

        val webPurchase = awaitResult<WebPurchase> { s, f -> productService.fetchWebPurchase("ACME-1", s, f) }.getOrThrow()
        assertTrue(webPurchase.webLoginUrl, webPurchase.webLoginUrl.contains("product=${product.id}"))

        val unknown = awaitResult<WebPurchase> { s, f -> productService.fetchWebPurchase("NOPE", s, f) }
        assertTrue(unknown.exceptionOrNull() is SelvemexSDKError.FormError)
    }
}
