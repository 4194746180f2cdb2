package com.selvemex.idk.workflow.remotelogin

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.selvemex.idk.R
import com.selvemex.idk.internal.RepositoriesInjector
import com.selvemex.idk.profile.WalletTestSetup
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.utils.SelvemexIDKResponse
import com.selvemex.idk.workflow.remotelogin.base.AuthorizeRemoteLoginFragment
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.SmartCard
import com.selvemex.sdk.URLLoginPayload
import com.selvemex.testsupport.Await
import com.selvemex.testsupport.BehindTheCheck
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.AuthorizationRoutes
import standin.backend.DeviceRoutes
import standin.backend.LoginRoutes
import standin.backend.ProductRoutes
import standin.backend.SmartCardRoutes
import standin.backend.StandInServer

/**
 * Remote login, as Navigator starts it for a scanned login link: the service the login needs is
 * bought (the back end's purchase is completed), the smart card last used on this device has an
 * allowed level, so the screen to approve comes up; approving authorizes the login on the back end
 * and the waiting receiver gets its answer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteLoginActivityTest {

    private lateinit var server: StandInServer
    private lateinit var sdk: SelvemexSDK

    @Before
    fun setUp() {
        server = StandInServer().start().install(LoginRoutes, ProductRoutes, AuthorizationRoutes, DeviceRoutes, SmartCardRoutes)
        sdk = WalletTestSetup.loggedIn(RuntimeEnvironment.getApplication(), server)
    }

    @After
    fun tearDown() {
        BehindTheCheck.reset()
        server.shutdown()
    }

    @Test
    fun purchasedServiceAndAllowedCardApproveTheLogin() {
        val context = RuntimeEnvironment.getApplication()
        val user = server.state.users.values.single()
        val card = Await.result<SmartCard> { s, f -> sdk.smartCardService.createSmartCard("push-token", "13579", s, f) }
        RepositoriesInjector.getInstance().smartCardRepository.selectSmartCard(card)
        val product = ProductRoutes.addProduct(server.state, "Identity", scopes = listOf("identity"))
        ProductRoutes.purchases(server.state)["purchase-1"] =
            ProductRoutes.Purchase("purchase-1", product.id, user.id, status = "completed")
        val session = AuthorizationRoutes.openSession(
            server.state, "Web shop", listOf("identity"), listOf("first_name"), listOf(card.type.string), requiredScope = "identity"
        )

        // What Navigator.startRemoteLogin registers before it starts the activity.
        val answers = mutableListOf<Any>()
        object : RemoteLoginBroadcastManager(context) {
            override fun onSuccess(response: SelvemexIDKResponse) {
                answers += response
                unregister()
            }

            override fun onFailure(error: SelvemexIDKError) {
                answers += error
                unregister()
            }
        }.register()
        val intent = Intent(context, RemoteLoginActivity::class.java).putExtra("url_login_payload", URLLoginPayload(session.id))
        val activity = Robolectric.buildActivity(RemoteLoginActivity::class.java, intent).setup().get()

        awaitTrue { activity.supportFragmentManager.findFragmentById(R.id.remote_login_container) is AuthorizeRemoteLoginFragment }
        val approve = activity.supportFragmentManager.findFragmentById(R.id.remote_login_container)!!
        awaitTrue { approve.view != null }
        approve.requireView().findViewById<DDYButtonPrimary>(R.id.bottom_layout_positive_button)!!.performClick()

        awaitTrue { answers.isNotEmpty() }
        assertEquals(listOf<Any>(SelvemexIDKResponse.Empty), answers)
        assertEquals(user.id, session.authorizedBy)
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
