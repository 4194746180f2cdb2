package com.selvemex.idk.profile

import android.app.Application
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.R
import com.selvemex.idk.SelvemexIDK
import com.selvemex.idk.dynamiclinks.LinkedApp
import com.selvemex.idk.internal.ServiceDetailsFragment
import com.selvemex.idk.internal.StepHost
import com.selvemex.idk.profile.products.ProductsFragment
import com.selvemex.idk.profile.products.ProductsFragment2
import com.selvemex.idk.profile.purchase.ProductPurchaseFragment
import com.selvemex.idk.qrflow.QRScannerActivity
import com.selvemex.idk.qrscanner.QRScannerFragment
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.view.MainActivity
import onboarding.OnboardingRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import standin.backend.ProductRoutes

/**
 * The wallet as the "more" menu's smart cards item opens it, for a logged-in user: the purchased
 * service opens its details, back returns to the wallet and back from there logs out and closes
 * it. An offered service opens its purchase page on the server's purchase link; pages of the
 * purchase stay in the web view, while a link off the allow list is handed to the deep link
 * handler, which doesn't know it, and the wallet goes back to the services to register. The scan
 * button opens the kit's QR scanner; closing the scanner leaves the wallet open and the user logged in.
 * Leaving the scanner by back is told to its caller as a cancel, as its close icon is.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WalletContainerActivityTest {

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    private fun openWallet(): WalletContainerActivity {
        val server = LinkedApp.server
        val user = server.state.users.values.single()
        val identity = ProductRoutes.addProduct(server.state, "Identity")
        ProductRoutes.purchases(server.state)["purchase-1"] =
            ProductRoutes.Purchase("purchase-1", identity.id, user.id, status = "completed")
        ProductRoutes.addProduct(server.state, "Signatures", priceInCents = 499)

        GlobalContext.get().get<OnboardingRepository>().onCompleted()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.requireViewById<View>(com.selvemex.R.id.more_layout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.requireViewById<View>(com.selvemex.R.id.smart_card_item).performClick()
        return StepHost.started(main, WalletContainerActivity::class.java)
    }

    private fun WalletContainerActivity.screen() = supportFragmentManager.findFragmentById(R.id.wallet_container)

    /** The first row of [list] on the wallet screen, once the products have loaded. */
    private fun WalletContainerActivity.firstRow(list: Int): View {
        LinkedApp.await { (screen() as? ProductsFragment)?.view?.findViewById<RecyclerView>(list)?.childCount == 1 }
        return screen()!!.requireView().requireViewById<RecyclerView>(list).getChildAt(0)
    }

    @Test
    fun aPurchasedServiceShowsItsDetailsAndBackLogsOut() {
        LinkedApp.startLoggedIn(ProductRoutes)
        val wallet = openWallet()

        wallet.firstRow(R.id.products_completed_list).performClick()
        LinkedApp.await { wallet.screen() is ServiceDetailsFragment }

        wallet.onBackPressed()
        LinkedApp.await { wallet.screen() is ProductsFragment && wallet.screen()?.view != null }
        wallet.onBackPressed()

        LinkedApp.await { wallet.isFinishing }
        assertFalse(SelvemexSDK.getInstance().loginService.isLoggedIn())
    }

    @Test
    fun aRecreatedWalletKeepsTheServiceDetails() {
        LinkedApp.startLoggedIn(ProductRoutes)
        val wallet = openWallet()
        wallet.firstRow(R.id.products_completed_list).performClick()
        LinkedApp.await { wallet.screen() is ServiceDetailsFragment }

        // Recreated as on a turn of the screen; the shadow's controller holds the new activity.
        val controller = ReflectionHelpers.getField<ActivityController<WalletContainerActivity>>(shadowOf(wallet), "controller")
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(controller.get().screen() is ServiceDetailsFragment)
    }

    @Test
    fun theScanButtonOpensTheQrScannerAndClosingItKeepsTheWallet() {
        LinkedApp.startLoggedIn(ProductRoutes)
        val wallet = openWallet()
        LinkedApp.await { wallet.screen() is ProductsFragment && wallet.screen()?.view != null }

        wallet.requireViewById<View>(R.id.ddy_action_bar_right_panel).performClick()
        val scanner = StepHost.started(wallet, QRScannerActivity::class.java)
        val scanScreen = scanner.supportFragmentManager.findFragmentById(R.id.qr_scan_container)!!
            .childFragmentManager.findFragmentById(R.id.fragment_container) as QRScannerFragment
        assertEquals(scanner.getString(R.string.scan_qr_code_title), scanScreen.binding.hintText.text.toString())
        scanScreen.binding.closeIcon.performClick()

        LinkedApp.await { scanner.isFinishing }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(wallet.isFinishing)
        assertTrue(SelvemexSDK.getInstance().loginService.isLoggedIn())
    }

    @Test
    fun backFromTheScannerTellsItsCallerAndALaterScanReachesOnlyItsOwnCaller() {
        LinkedApp.startLoggedIn(ProductRoutes)
        val context = RuntimeEnvironment.getApplication()
        val firstAnswers = mutableListOf<Any>()
        val secondAnswers = mutableListOf<Any>()

        val first = SelvemexIDK.scanQRCodeFlow(context, "", { firstAnswers += it }, { firstAnswers += it })!!
        Robolectric.buildActivity(QRScannerActivity::class.java, first).setup().get().onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val second = SelvemexIDK.scanQRCodeFlow(context, "", { secondAnswers += it }, { secondAnswers += it })!!
        Robolectric.buildActivity(QRScannerActivity::class.java, second).setup().get().onQRSuccess(HandleUriResult.EmptyFlow)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf<Any>(SelvemexIDKError.FlowCancelled), firstAnswers)
        assertEquals(listOf<Any>(HandleUriResult.EmptyFlow), secondAnswers)
    }

    @Test
    fun aPurchaseLinkOffTheAllowListLeavesThePurchasePage() {
        LinkedApp.startLoggedIn(ProductRoutes)
        val wallet = openWallet()

        wallet.firstRow(R.id.products_available_list).performClick()
        LinkedApp.await { (wallet.screen() as? ProductPurchaseFragment)?.view != null }
        val webView = wallet.screen()!!.requireView().findViewById<WebView>(R.id.webView)
        LinkedApp.await { shadowOf(webView).lastLoadedUrl?.contains("product=") == true }
        val client = shadowOf(webView).webViewClient

        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://localhost/purchases/12/payment")))
        LinkedApp.bindableLinksService()
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://elsewhere.example/help")))

        LinkedApp.await { wallet.screen() is ProductsFragment2 }
    }

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }
}
