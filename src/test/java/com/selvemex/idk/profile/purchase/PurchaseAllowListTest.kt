/*
 * Drives ProductPurchaseViewModel against a StandInServer with login and product routes. Each test
 * logs in through WalletTestSetup.loggedIn before purchasePage runs, because purchasePage reads
 * RepositoriesInjector.getInstance. Each test calls onInit and waits for LoadUrl on
 * navigationEvents. It then either passes URLs to shouldInterceptUrl, or changes the purchase on
 * the server and calls onPurchaseClosed, reading the outcome from purchaseState.
 */
package com.selvemex.idk.profile.purchase

import android.app.Application
import android.net.Uri
import android.webkit.CookieManager
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.internal.CombinedProductPurchase
import com.selvemex.idk.internal.PurchaseState2
import com.selvemex.idk.internal.RepositoriesInjector
import com.selvemex.idk.profile.WalletTestSetup
import com.selvemex.sdk.Product
import com.selvemex.sdk.Purchase
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.UserProfile
import com.selvemex.sdk.services.product.ConfirmActionResolution
import com.selvemex.testsupport.Await
import com.selvemex.testsupport.BehindTheCheck
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.LoginRoutes
import standin.backend.ProductRoutes
import standin.backend.StandInServer

/**
 * The purchase page: the server's web purchase link is loaded, pages of the purchase flow stay in
 * the web view, and a link off the allow list goes to the deep link handler instead.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PurchaseAllowListTest {

    /**
     * Started in the field initializer, so JUnit's new instance for each test gets its own server;
     * tearDown shuts it down.
     */
    private val server = StandInServer().start().install(LoginRoutes, ProductRoutes)

    @After
    fun tearDown() {
        BehindTheCheck.reset()
        server.shutdown()
    }

    /**
     * CombinedProductPurchase gets a null purchase, so the page opens for a product not yet
     * bought.
     */
    private fun purchasePage(sdk: SelvemexSDK, product: Product) = RepositoriesInjector.getInstance().let { repositories ->
        ProductPurchaseViewModel(
            null, null, CombinedProductPurchase(product, null), sdk.productService,
            repositories.authRepository, repositories.profileRepository, CookieManager.getInstance(),
            WalletTestSetup.logger, BreadcrumbsLoggingViewModel(WalletTestSetup.logger, "purchase"),
        )
    }

    @Test
    fun purchaseFlowPagesStayAndOtherLinksGoToTheDeepLinkHandler() {
        val sdk = WalletTestSetup.loggedIn(RuntimeEnvironment.getApplication(), server)
        ProductRoutes.addProduct(server.state, "Signatures", priceInCents = 499)
        val product = Await.result<List<Product>> { s, f -> sdk.productService.fetchAllProducts(s, f) }.single()
        val viewModel = purchasePage(sdk, product)

        viewModel.onInit()
        // The accept lambda waits for LoadUrl in particular and skips any other event posted
        // before it.
        val load = WalletTestSetup.awaitValue(viewModel.navigationEvents) { it is ProductPurchaseState.LoadUrl }
        // The URL names the product by id in its query.
        assertTrue((load as ProductPurchaseState.LoadUrl).url.contains("product=${product.id}"))

        // A payment path on localhost counts as part of the purchase flow: it is not intercepted,
        // and navigationEvents keeps the same LoadUrl.
        assertFalse(viewModel.shouldInterceptUrl(Uri.parse("https://localhost/purchases/12/payment")))
        assertEquals(load, viewModel.navigationEvents.value)

        val offList = Uri.parse("https://elsewhere.example/help")
        // Read right after the call without awaitValue, so the intercepting call has set
        // OpenDeepLinkOrClose by the time it returns.
        assertTrue(viewModel.shouldInterceptUrl(offList))
        assertEquals(ProductPurchaseState.OpenDeepLinkOrClose(offList), viewModel.navigationEvents.value)
    }

    @Test
    fun closingThePurchaseReportsWhatTheServerSaysWasPaid() {
        val sdk = WalletTestSetup.loggedIn(RuntimeEnvironment.getApplication(), server)
        ProductRoutes.addProduct(server.state, "Identity check", steps = mapOf("profile" to listOf("address")))
        val product = Await.result<List<Product>> { s, f -> sdk.productService.fetchAllProducts(s, f) }.single()
        val viewModel = purchasePage(sdk, product)
        viewModel.onInit()
        WalletTestSetup.awaitValue(viewModel.navigationEvents) { it is ProductPurchaseState.LoadUrl }

        // The web page started the purchase: pending on the server, so not paid.
        val purchase = Await.result<Purchase> { s, f -> sdk.productService.purchaseProduct(product, s, f) }
        // The purchase is pending on the server, so closing reports it as in progress and not
        // completed.
        viewModel.onPurchaseClosed(false)
        assertEquals(
            PurchaseState2.PurchaseClosed(false, false, productPurchaseCompleted = false, productPurchaseInProgress = true),
            WalletTestSetup.awaitValue(viewModel.purchaseState),
        )

        // Confirming the address resolves the purchase, and the server then reports it as
        // completed.
        Await.result<Unit> { s, f ->
            sdk.productService.resolveAction(ConfirmActionResolution(purchase.id, listOf(UserProfile.Attribute.ADDRESS)), { s(Unit) }, f)
        }
        viewModel.onPurchaseClosed(false)
        // purchaseState still holds the earlier value, so plain awaitValue would return that stale
        // value. accept waits for productPurchaseCompleted instead, and it casts on the assumption
        // that every value is PurchaseClosed.
        val closed = WalletTestSetup.awaitValue(viewModel.purchaseState) { (it as PurchaseState2.PurchaseClosed).productPurchaseCompleted }
        assertEquals(PurchaseState2.PurchaseClosed(false, false, productPurchaseCompleted = true, productPurchaseInProgress = false), closed)
    }
}
