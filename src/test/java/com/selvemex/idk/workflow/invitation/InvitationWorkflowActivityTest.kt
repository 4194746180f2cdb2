package com.selvemex.idk.workflow.invitation

import android.app.Application
import android.content.Context
import android.os.Looper
import com.selvemex.idk.R
import com.selvemex.idk.profile.WalletTestSetup
import com.selvemex.idk.profile.purchase.ProductPurchaseFragment
import com.selvemex.idk.qrflow.IDKBroadcastManager
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.workflow.invitation.details.InvitationDetailsFragment
import com.selvemex.sdk.InvitationPayload
import com.selvemex.testsupport.BehindTheCheck
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.LoginRoutes
import standin.backend.ProductRoutes
import standin.backend.StandInServer

/**
 * An invitation link, as UriActionHandler starts it: the details of the invited product come up;
 * accepting an open invitation goes on to the product's purchase page; accepting an invitation whose
 * purchase was already completed says so, and closing that ends the flow as cancelled.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InvitationWorkflowActivityTest {

    private lateinit var server: StandInServer
    private lateinit var product: ProductRoutes.Product
    private val answers = mutableListOf<Any>()

    /** The receiver UriActionHandler registers through createIntent. */
    private class Receiver(context: Context, val answers: MutableList<Any>) :
        IDKBroadcastManager(context, "InvitationWorkflowActivity_IntentFilter") {
        override fun onSuccess(response: SelvemexIDKResponse) {
            answers += response
            unregister()
        }

        override fun onFailure(error: SelvemexIDKError) {
            answers += error
            unregister()
        }
    }

    @Before
    fun setUp() {
        server = StandInServer().start().install(LoginRoutes, ProductRoutes)
        WalletTestSetup.loggedIn(RuntimeEnvironment.getApplication(), server)
        product = ProductRoutes.addProduct(server.state, "Identity")
        ProductRoutes.invitations(server.state)["open-code"] = null
        ProductRoutes.invitations(server.state)["used-code"] = "completed"
    }

    @After
    fun tearDown() {
        BehindTheCheck.reset()
        server.shutdown()
    }

    private fun start(code: String): InvitationWorkflowActivity {
        val context = RuntimeEnvironment.getApplication()
        Receiver(context, answers).register()
        val intent = android.content.Intent(context, InvitationWorkflowActivity::class.java)
            .putExtra("extra_invitation_payload", InvitationPayload(code, product.id, "Acme", "Ann Admin"))
        val activity = Robolectric.buildActivity(InvitationWorkflowActivity::class.java, intent).setup().get()
        awaitTrue { (activity.supportFragmentManager.findFragmentById(android.R.id.content) as? InvitationDetailsFragment)?.viewModel?.detailsView?.value != null }
        return activity
    }

    private fun accept(activity: InvitationWorkflowActivity) {
        val details = activity.supportFragmentManager.findFragmentById(android.R.id.content)!!
        details.requireView().findViewById<DDYButtonPrimary>(R.id.invitation_details_accept_button)!!.performClick()
    }

    @Test
    fun acceptingAnOpenInvitationOpensThePurchasePage() {
        val activity = start("open-code")
        accept(activity)

        awaitTrue { activity.supportFragmentManager.findFragmentById(android.R.id.content) is ProductPurchaseFragment }
        val purchase = activity.supportFragmentManager.findFragmentById(android.R.id.content)!!
        assertTrue(purchase.requireArguments().getString("arg_web_url")!!.contains("product=${product.id}"))
    }

    @Test
    fun aUsedInvitationIsToldAndClosingCancelsTheFlow() {
        val activity = start("used-code")
        accept(activity)

        awaitTrue { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The dialog's only button is its OK.
        firstOk(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()

        awaitTrue { answers.isNotEmpty() }
        assertEquals(listOf<Any>(SelvemexIDKError.FlowCancelled), answers)
        assertTrue(activity.isFinishing)
    }

    private fun firstOk(view: android.view.View): DDYButtonPrimary? = when (view) {
        is DDYButtonPrimary -> view
        is android.view.ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { firstOk(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    private fun awaitTrue(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("not reached within 20 s")
            Thread.sleep(5)
        }
    }
}
