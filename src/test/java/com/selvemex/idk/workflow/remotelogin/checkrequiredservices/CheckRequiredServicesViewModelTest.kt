/*
 * Runs CheckRequiredServicesViewModel, the first step of a remote login, against a StandInServer
 * and checks what it decides from the server's purchases and the SDK's feature flags. setUp logs a
 * user in, adds one product with scope identity, and opens a session asking for that scope. Each
 * test may change server state first, then builds the model with viewModel() and starts it with
 * retryWithState(false). When something is offered or disabled, the outcome shows on
 * mutableViewState; when the login ends, it shows on resultStateLiveData.
 */
package com.selvemex.idk.workflow.remotelogin.checkrequiredservices

import android.app.Application
import android.content.Context
import com.selvemex.idk.internal.AuthorizationHtmlFormatter
import com.selvemex.idk.internal.CombinedProductPurchase
import com.selvemex.idk.internal.ImageFetchedImpl
import com.selvemex.idk.internal.ImageFetcher
import com.selvemex.idk.internal.LastUsedSmartCardStore
import com.selvemex.idk.internal.RepositoriesInjector
import com.selvemex.idk.internal.SdkFeatureFlagChecker
import com.selvemex.idk.profile.WalletTestSetup
import com.selvemex.idk.workflow.remotelogin.base.RemoteLoginResult
import com.selvemex.sdk.LoginState
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.URLLoginPayload
import com.selvemex.testsupport.Await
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
 * Remote login, first step: whether the user holds the service the login asks for is what the back
 * end's purchases say. Nothing bought: the product is offered for purchase; a completed purchase on
 * the server: no purchase is offered (without a smart card chosen on this device the login is then
 * dismissed); with service registration switched off nothing can be bought.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CheckRequiredServicesViewModelTest {

    private lateinit var server: StandInServer
    /**
     * serviceRegistrationSwitchedOffOffersNothing reassigns this. viewModel() reads it at call
     * time, so the model uses whichever SDK is current then.
     */
    private lateinit var sdk: SelvemexSDK
    private lateinit var payload: URLLoginPayload
    private lateinit var product: ProductRoutes.Product

    @Before
    fun setUp() {
        server = StandInServer().start().install(LoginRoutes, ProductRoutes, AuthorizationRoutes)
        sdk = WalletTestSetup.loggedIn(RuntimeEnvironment.getApplication(), server)
        product = ProductRoutes.addProduct(server.state, "Identity", scopes = listOf("identity"))
        val session = AuthorizationRoutes.openSession(server.state, "Web shop", listOf("identity"), emptyList(), listOf("personal_level3"))
        payload = URLLoginPayload(session.id)
    }

    @After
    fun tearDown() {
        BehindTheCheck.reset()
        server.shutdown()
    }

    /**
     * Every collaborator is taken from the current sdk and the current RepositoriesInjector
     * instance when this is called. purchaseRequired is true in every test here.
     */
    private fun viewModel() = CheckRequiredServicesViewModel(
        loginService = sdk.loginService,
        productRepository = RepositoriesInjector.getInstance().authRepository,
        featureFlagStorage = SdkFeatureFlagChecker(sdk),
        checkRequiredServicesTextProvider = AuthorizationHtmlFormatter(RuntimeEnvironment.getApplication()),
        payload = payload,
        purchaseRequired = true,
        authorizationService = sdk.authorizationService,
        smartCardRepository = RepositoriesInjector.getInstance().smartCardRepository,
        imageFetcher = ImageFetchedImpl(sdk),
        productLogoFetcher = ImageFetcher(sdk),
        idkLogger = WalletTestSetup.logger,
    )

    @Test
    fun nothingBoughtOffersTheProduct() {
        val model = viewModel()
        model.retryWithState(false)

        val state = WalletTestSetup.awaitValue(model.mutableViewState)
        assertTrue(state is CheckRequiredServicesState.PurchaseRequiredService)
        val purchase: CombinedProductPurchase = (state as CheckRequiredServicesState.PurchaseRequiredService).combinedProductPurchase
        assertEquals(product.id, purchase.product.id)
        // A null purchase means the product is offered for a first purchase, not as a continuation
        // of one.
        assertNull(purchase.purchase)
        // The requester name comes from the session opened in setUp, carried through the
        // authorization info inside the state.
        assertEquals("Web shop", state.authorizationInfo.requesterName)
    }

    @Test
    fun purchaseCompletedOnTheServerOffersNothing() {
        val user = server.state.users.values.single()
        // Marked completed for the server's only user, so the back end reports the service as
        // already held.
        ProductRoutes.purchases(server.state)["purchase-1"] =
            ProductRoutes.Purchase("purchase-1", product.id, user.id, status = "completed")
        val model = viewModel()
        model.retryWithState(false)

        // No smart card was used on this device yet, so the login can't go on from here.
        WalletTestSetup.awaitValue(model.resultStateLiveData) { it == RemoteLoginResult.DismissedState }
        // Nothing was offered: the view state never received a value.
        assertNull(model.mutableViewState.value)
    }

    @Test
    fun serviceRegistrationSwitchedOffOffersNothing() {
        // The same user on an SDK configured with the flag, as after a start with that secret.
        val context = RuntimeEnvironment.getApplication()
        // A new SDK configured with the disableServiceRegistration flag replaces the one from
        // setUp. The same user then logs in on it with the two calls below.
        sdk = BehindTheCheck.configure(context, server, featureFlags = listOf("disableServiceRegistration"))
        Await.result<LoginState> { s, f -> sdk.loginService.validateUserName("alice", s, f) }
        Await.result<LoginState> { s, f -> sdk.loginService.validatePassword("secret", s, f) }
        // RepositoriesInjector is created again for the new SDK, because viewModel() takes its
        // repositories from RepositoriesInjector.getInstance(). The last-used smart card store is
        // backed by SharedPreferences named wallet-test.
        RepositoriesInjector.create(LastUsedSmartCardStore(context.getSharedPreferences("wallet-test", Context.MODE_PRIVATE)), sdk)
        val model = viewModel()
        model.retryWithState(false)

        // With the flag on, Disabled is the first view state, even though the product exists and
        // nothing has been bought.
        assertEquals(CheckRequiredServicesState.Disabled, WalletTestSetup.awaitValue(model.mutableViewState))
    }
}
