/*
 * Checks what ProductsViewModel shows for a user logged in through WalletTestSetup against a
 * StandInServer with login, product and profile routes. Each test seeds the server first, either
 * directly in server.state or through SDK calls awaited with Await. Only then does it build the
 * view model and wait on its LiveData with awaitValue. Each test gets a new server and a new login
 * in setUp, and tearDown resets BehindTheCheck and shuts the server down.
 */
package com.selvemex.idk.profile.products

import android.app.Application
import com.selvemex.idk.profile.WalletTestSetup
import com.selvemex.sdk.PersonalDetails
import com.selvemex.sdk.Product
import com.selvemex.sdk.Purchase
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.UserProfile
import com.selvemex.sdk.services.product.ConfirmActionResolution
import com.selvemex.testsupport.Await
import com.selvemex.testsupport.BehindTheCheck
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.LoginRoutes
import standin.backend.ProductRoutes
import standin.backend.ProfileRoutes
import standin.backend.StandInServer
import java.util.Locale

/**
 * The wallet's products and profile, as its view model loads them from the stand-in back end for a
 * logged-in user: a service counts as paid only when the server's purchase state is completed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WalletProductsTest {

    private lateinit var server: StandInServer
    private lateinit var sdk: SelvemexSDK

    @Before
    fun setUp() {
        server = StandInServer().start().install(LoginRoutes, ProductRoutes, ProfileRoutes)
        sdk = WalletTestSetup.loggedIn(RuntimeEnvironment.getApplication(), server)
    }

    @After
    fun tearDown() {
        BehindTheCheck.reset()
        server.shutdown()
    }

    @Test
    fun walletSortsTheServicesByTheServersPurchaseState() {
        // The first two products have a profile step asking for the address. The third has a price
        // of 499 cents and no steps.
        ProductRoutes.addProduct(server.state, "Identity check", steps = mapOf("profile" to listOf("address")))
        ProductRoutes.addProduct(server.state, "Age check", steps = mapOf("profile" to listOf("address")))
        ProductRoutes.addProduct(server.state, "Signatures", priceInCents = 499)
        val products = Await.result<List<Product>> { s, f -> sdk.productService.fetchAllProducts(s, f) }
        // Identity check is bought and then completed by resolveAction, which confirms the
        // address. Age check is bought but never resolved, so its purchase stays pending.
        val paid = Await.result<Purchase> { s, f -> sdk.productService.purchaseProduct(products.first { it.name == "Identity check" }, s, f) }
        // Await.result needs a value, so the success callback is adapted to pass Unit.
        Await.result<Unit> { s, f ->
            sdk.productService.resolveAction(ConfirmActionResolution(paid.id, listOf(UserProfile.Attribute.ADDRESS)), { s(Unit) }, f)
        }
        Await.result<Purchase> { s, f -> sdk.productService.purchaseProduct(products.first { it.name == "Age check" }, s, f) }

        // Built only after every server change above, so its load sees all of them.
        val viewModel = ProductsViewModel()
        viewModel.loadProducts()
        // With the default accept, this returns the first non-null value of viewStateEvents;
        // viewState is checked only afterwards.
        val state = WalletTestSetup.awaitValue(viewModel.viewStateEvents)

        assertEquals(ViewState.Content, viewModel.viewState.value)
        assertEquals(listOf("Age check"), state.inProgressProducts.map { it.productPurchase.product.name })
        assertEquals(listOf("Identity check"), state.completedProducts.map { it.productPurchase.product.name })
        assertEquals(Purchase.State.COMPLETED, state.completedProducts.single().productPurchase.purchase?.state)
        // Available keeps the pending Age check beside the unbought Signatures, and leaves out
        // only the completed Identity check. So three products split as in progress 1, completed 1
        // and available 2.
        assertEquals(listOf("Age check", "Signatures"), state.availableProducts.map { it.productPurchase.product.name })
    }

    @Test
    fun profileShowsTheServersShareableAttributes() {
        // Writes the attributes straight into the single user's server-side JSON, without going
        // through the SDK. Chaining works because JSONObject.put returns the same object.
        server.state.users.values.single().attributes
            .put("person_detail", JSONObject().put("id", "details-1").put("name", "Alice").put("surname", "Example").put("gender", "f"))
            .put("address", JSONObject().put("id", "address-1").put("street", "Main St").put("house_number", "1")
                .put("postcode", "1234 AB").put("city", "Town").put("country", "NL"))
        val viewModel = ProductsViewModel()
        // Changing the locale is what starts the load here. With Locale.US, the country code NL is
        // expected to come back as "Netherlands".
        viewModel.onLocaleChanged(Locale.US)

        // Skips Idle. Any other result is cast to Success below, so an error result fails the test
        // with a ClassCastException.
        val result = WalletTestSetup.awaitValue(viewModel.productListEvents) { it !is ProductDetailsResult.Idle }

        val details = (result as ProductDetailsResult.Success).details
        // The email is the user name given at login in WalletTestSetup.
        assertEquals("alice", details.email)
        // The expected address has three lines: street and house number, then postcode and city,
        // then the country's name.
        assertEquals("Main St 1\n1234 AB Town\nNetherlands", details.address)
        assertEquals(PersonalDetails.Gender.FEMALE, details.gender)
        // The wallet names the person, as More → Profile does.
        assertEquals("Alice Example", viewModel.description.value)
    }
}
