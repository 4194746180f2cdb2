package com.selvemex.idk.workflow.invitation

import android.app.Application
import android.net.Uri
import android.view.View
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.HandleUriResult
import com.selvemex.idk.R
import com.selvemex.idk.dynamiclinks.LinkedApp
import com.selvemex.idk.internal.BoundErrorCallback
import com.selvemex.idk.internal.DeepLinkData
import com.selvemex.idk.internal.HandleUriResultCallback
import com.selvemex.idk.internal.StepHost
import com.selvemex.idk.profile.WalletContainerActivity
import com.selvemex.idk.profile.purchase.ProductPurchaseFragment
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.workflow.invitation.details.InvitationDetailsFragment
import com.selvemex.sdk.InvitationPayload
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.ProductRoutes
import java.util.concurrent.CopyOnWriteArrayList

/**
 * An invitation, as the kit's URI action handler starts it for an invitation link (the app running
 * behind the secret check, a user logged in): the details of the invited product come up;
 * accepting an open invitation goes on to the product's purchase page, and once paid and closed to
 * the wallet, whose closing ends the flow; accepting an invitation whose
 * purchase was already completed says so, and closing that ends the flow as cancelled.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InvitationWorkflowActivityTest {

    private lateinit var product: ProductRoutes.Product
    private val answers = CopyOnWriteArrayList<Any>()

    @Before
    fun setUp() {
        LinkedApp.startLoggedIn(ProductRoutes)
        val server = LinkedApp.server
        product = ProductRoutes.addProduct(server.state, "Identity")
        ProductRoutes.invitations(server.state)["open-code"] = null
        ProductRoutes.invitations(server.state)["used-code"] = "completed"
    }

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    private fun start(code: String): InvitationWorkflowActivity {
        val link = DeepLinkData(ddyLink = Uri.parse("https://open.selvemex.eu/$code"))
        val intent = InvitationWorkflowActivity.createIntent(
            RuntimeEnvironment.getApplication(),
            InvitationPayload(code, product.id, "Acme", "Ann Admin"),
            HandleUriResultCallback(link) { _, result -> answers += result },
            BoundErrorCallback(link) { _, error -> answers += error },
        )
        val activity = Robolectric.buildActivity(InvitationWorkflowActivity::class.java, intent).setup().get()
        LinkedApp.await { (activity.supportFragmentManager.findFragmentById(android.R.id.content) as? InvitationDetailsFragment)?.viewModel?.detailsView?.value != null }
        return activity
    }

    private fun accept(activity: InvitationWorkflowActivity) {
        val details = activity.supportFragmentManager.findFragmentById(android.R.id.content)!!
        details.requireView().findViewById<DDYButtonPrimary>(R.id.invitation_details_accept_button)!!.performClick()
    }

    @Test
    fun anOpenInvitationIsPurchasedAndEndsInTheWallet() {
        val activity = start("open-code")
        accept(activity)

        LinkedApp.await { (activity.supportFragmentManager.findFragmentById(android.R.id.content) as? ProductPurchaseFragment)?.view != null }
        val purchase = activity.supportFragmentManager.findFragmentById(android.R.id.content) as ProductPurchaseFragment
        assertTrue(purchase.requireArguments().getString("arg_web_url")!!.contains("product=${product.id}"))

        // Paid on the purchase page (the test alone sets the back end's purchase to paid); the page is closed.
        val user = LinkedApp.server.state.users.values.single()
        ProductRoutes.purchases(LinkedApp.server.state)["purchase-1"] =
            ProductRoutes.Purchase("purchase-1", product.id, user.id, status = "completed")
        LinkedApp.tapBack(activity)

        val wallet = StepHost.started(activity, WalletContainerActivity::class.java)
        wallet.onBackPressed()
        LinkedApp.await { answers.isNotEmpty() }
        assertEquals(listOf<Any>(HandleUriResult.EmptyFlow), answers)
    }

    @Test
    fun aUsedInvitationIsToldAndClosingCancelsTheFlow() {
        val activity = start("used-code")
        accept(activity)

        LinkedApp.await { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The dialog's only button is its OK.
        firstOk(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()

        LinkedApp.await { answers.isNotEmpty() }
        assertEquals(listOf<Any>(SelvemexIDKError.FlowCancelled), answers)
        assertTrue(activity.isFinishing)
    }

    private fun firstOk(view: android.view.View): DDYButtonPrimary? = when (view) {
        is DDYButtonPrimary -> view
        is android.view.ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { firstOk(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }
}
