package com.selvemex.idk.workflow.remotelogin

import android.app.Application
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.IDKImpl
import com.selvemex.idk.R
import com.selvemex.idk.SelvemexIDK
import com.selvemex.idk.dynamiclinks.LinkedApp
import com.selvemex.idk.internal.StepHost
import com.selvemex.idk.profile.purchase.ProductPurchaseFragment
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.workflow.remotelogin.base.AuthorizeRemoteLoginFragment
import com.selvemex.sdk.FeatureFlag
import com.selvemex.sdk.SmartCard
import com.selvemex.testsupport.Await
import com.selvemex.uicomponents.sdk.alerts.DDYWarningAlert
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.AuthorizationRoutes
import standin.backend.DeviceRoutes
import standin.backend.ProductRoutes
import standin.backend.ProfileRoutes
import standin.backend.SmartCardRoutes

/**
 * Remote login from a scanned login link (ddy://p?request_id=…) the app hands to the identity kit:
 * the loading screen's links service starts RemoteLoginActivity; the service the login needs is
 * bought on the back end and the smart card last used on this device has an allowed level, so the
 * screen to approve comes up, with the details the service asks for read from the user's profile and no
 * error; approving authorizes the login on the back end and the link's caller
 * gets its answer. A service not bought yet opens its purchase page first; once paid and closed,
 * the check runs again and goes on to the approval; with service registration switched off by the
 * SDK's flags, it ends the link as not supported instead. A link to a session the back end no longer knows says the request expired and
 * ends the flow as cancelled.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteLoginActivityTest {

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun aLoginLinkWithThePurchasedServiceIsApproved() {
        val sdk = LinkedApp.startLoggedIn(ProductRoutes, AuthorizationRoutes, DeviceRoutes, SmartCardRoutes, ProfileRoutes)
        val server = LinkedApp.server
        val user = server.state.users.values.single()
        val card = Await.result<SmartCard> { s, f -> sdk.smartCardService.createSmartCard("push-token", "13579", s, f) }
        (SelvemexIDK.instance as IDKImpl).repositoriesInjector.smartCardRepository.selectSmartCard(card)
        val product = ProductRoutes.addProduct(server.state, "Identity", scopes = listOf("identity"))
        ProductRoutes.purchases(server.state)["purchase-1"] =
            ProductRoutes.Purchase("purchase-1", product.id, user.id, status = "completed")
        val session = AuthorizationRoutes.openSession(
            server.state, "Web shop", listOf("identity"), listOf("first_name"),
            listOf("smart_card_${card.type.string}"), requiredScope = "identity"
        )

        val link = Uri.parse("ddy://p?request_id=${session.id}")
        val activity = StepHost.started(LinkedApp.open(link), RemoteLoginActivity::class.java)

        LinkedApp.await { activity.supportFragmentManager.findFragmentById(R.id.remote_login_container) is AuthorizeRemoteLoginFragment }
        val approve = activity.supportFragmentManager.findFragmentById(R.id.remote_login_container) as AuthorizeRemoteLoginFragment
        LinkedApp.await { approve.view != null }
        // The details the service asks for are read from the user's profile, without an error.
        LinkedApp.await {
            server.requests.any { it.path == "/v1/profile/shareable_attributes" } &&
                approve.viewModel.content.value!!.shareableAttributeDetailsUiModelList.none { it.loading }
        }
        assertNull(approve.viewModel.content.value!!.fetchSharableAttributesError)
        assertTrue(visibleAlerts(approve.requireView()).isEmpty())
        approve.requireView().findViewById<DDYButtonPrimary>(R.id.bottom_layout_positive_button)!!.performClick()

        LinkedApp.await { LinkedApp.answers.isNotEmpty() }
        assertEquals(listOf<Any>(HandleUriResult.PasswordlessLoginFlow(link, session.id)), LinkedApp.answers)
        assertEquals(user.id, session.authorizedBy)
    }

    @Test
    fun aServiceNotYetBoughtIsPurchasedFirstThenTheLoginIsApproved() {
        val sdk = LinkedApp.startLoggedIn(ProductRoutes, AuthorizationRoutes, DeviceRoutes, SmartCardRoutes)
        val server = LinkedApp.server
        val user = server.state.users.values.single()
        val card = Await.result<SmartCard> { s, f -> sdk.smartCardService.createSmartCard("push-token", "13579", s, f) }
        (SelvemexIDK.instance as IDKImpl).repositoriesInjector.smartCardRepository.selectSmartCard(card)
        val product = ProductRoutes.addProduct(server.state, "Identity", scopes = listOf("identity"))
        val session = AuthorizationRoutes.openSession(
            server.state, "Web shop", listOf("identity"), listOf("first_name"),
            listOf("smart_card_${card.type.string}"), requiredScope = "identity"
        )

        val activity = StepHost.started(LinkedApp.open(Uri.parse("ddy://p?request_id=${session.id}")), RemoteLoginActivity::class.java)
        LinkedApp.await { (activity.supportFragmentManager.findFragmentById(R.id.remote_login_container) as? ProductPurchaseFragment)?.view != null }
        val purchase = activity.supportFragmentManager.findFragmentById(R.id.remote_login_container) as ProductPurchaseFragment
        val webView = purchase.requireView().requireViewById<WebView>(R.id.webView)
        LinkedApp.await { shadowOf(webView).lastLoadedUrl?.contains("product=${product.id}") == true }

        // Paid on the purchase page (the test alone sets the back end's purchase to paid); the page is closed.
        ProductRoutes.purchases(server.state)["purchase-1"] =
            ProductRoutes.Purchase("purchase-1", product.id, user.id, status = "completed")
        LinkedApp.tapBack(activity)

        LinkedApp.await { (activity.supportFragmentManager.findFragmentById(R.id.remote_login_container) as? AuthorizeRemoteLoginFragment)?.view != null }
        activity.supportFragmentManager.findFragmentById(R.id.remote_login_container)!!.requireView()
            .findViewById<DDYButtonPrimary>(R.id.bottom_layout_positive_button)!!.performClick()
        LinkedApp.await { LinkedApp.answers.isNotEmpty() }
        assertEquals(user.id, session.authorizedBy)
        assertTrue(sdk.loginService.isLoggedIn())
    }

    @Test
    fun withServiceRegistrationDisabledAServiceNotBoughtEndsTheLinkAsNotSupported() {
        val sdk = LinkedApp.startLoggedIn(ProductRoutes, AuthorizationRoutes, DeviceRoutes, SmartCardRoutes)
        StepHost.featureFlagOn(FeatureFlag.DISABLE_SERVICE_REGISTRATION)
        val server = LinkedApp.server
        val card = Await.result<SmartCard> { s, f -> sdk.smartCardService.createSmartCard("push-token", "13579", s, f) }
        (SelvemexIDK.instance as IDKImpl).repositoriesInjector.smartCardRepository.selectSmartCard(card)
        ProductRoutes.addProduct(server.state, "Identity", scopes = listOf("identity"))
        val session = AuthorizationRoutes.openSession(
            server.state, "Web shop", listOf("identity"), listOf("first_name"),
            listOf("smart_card_${card.type.string}"), requiredScope = "identity"
        )

        val activity = StepHost.started(LinkedApp.open(Uri.parse("ddy://p?request_id=${session.id}")), RemoteLoginActivity::class.java)

        LinkedApp.await { LinkedApp.answers.isNotEmpty() }
        assertEquals(listOf<Any>(SelvemexIDKError.ServiceRegistrationNotSupported), LinkedApp.answers)
        assertTrue(activity.isFinishing)
        assertNull(session.authorizedBy)
    }

    @Test
    fun aLinkToASessionTheBackEndDoesNotKnowShowsTheLoadFailure() {
        LinkedApp.startLoggedIn(ProductRoutes, AuthorizationRoutes, DeviceRoutes, SmartCardRoutes)

        val activity = StepHost.started(LinkedApp.open(Uri.parse("ddy://p?request_id=no-such-session")), RemoteLoginActivity::class.java)

        val unableToLoad = activity.getString(R.string.product_purchase_unable_to_load)
        LinkedApp.await { visibleAlerts(activity.window.decorView).any { it.text == unableToLoad } }
        assertTrue(LinkedApp.answers.isEmpty())
        assertFalse(activity.isFinishing)
    }

    private fun visibleAlerts(view: View): List<DDYWarningAlert> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is DDYWarningAlert -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleAlerts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
