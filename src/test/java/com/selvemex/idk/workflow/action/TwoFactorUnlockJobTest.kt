package com.selvemex.idk.workflow.action

import android.app.Activity
import android.app.Application
import android.view.View
import androidx.core.view.allViews
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.R
import com.selvemex.idk.internal.NotificationActionHashFragment
import com.selvemex.idk.internal.TwoFactorSuccessFragment
import com.selvemex.idk.internal.TwoFactorUnlockFragment
import com.selvemex.idk.workflow.smartcard.CardJobs
import com.selvemex.idk.workflow.smartcard.CardJobs.awaitScreen
import com.selvemex.sdk.NotificationAction
import com.selvemex.sdk.SmartCard
import com.selvemex.uicomponents.sdk.alerts.DDYNeutralAlert
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.SmartCardRoutes
import standin.backend.StandInServer

/**
 * A login on the web portal asks for the second factor of the card on this device: the pushed
 * request's notification opens the notification-action workflow on the unlock screen, a wrong PIN
 * is refused (its dialog shows, the web login waits), the card's PIN then answers the pushed
 * challenge, the web login succeeds and the success screen ends the workflow. The unlock screen's
 * hash action shows the login's hash, and its back arrow returns to the PIN.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TwoFactorUnlockJobTest {

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun aPushedSecondFactorIsUnlockedWithThePin() {
        val server = CardJobs.start()
        val card = CardJobs.loggedInCard(server, PIN)
        val webLogin = startWebLogin(server, checkNotNull(card.authenticatorId))
        val workflow = Robolectric.buildActivity(NotificationActionWorkflowActivity::class.java, loginPush(server, card, webLogin)).setup().get()

        val unlock = workflow.awaitScreen<TwoFactorUnlockFragment>()
        unlock.binding.numericInput.textInput = "31415"
        // The wrong PIN dialog offers to try again.
        val primaryButton = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.allViews?.filterIsInstance<DDYButtonPrimary>()?.singleOrNull() }
        CardJobs.await({ "no wrong PIN dialog: ${primaryButton()?.text} ${server.requests.map { "${it.method} ${it.path} ${it.status}" }}" }) {
            primaryButton()?.text?.toString() == workflow.getString(R.string.common_try_again)
        }
        assertEquals(1, SmartCardRoutes.cards(server.state).getValue(card.id).pinFailures)
        assertEquals("second_factor_required", server.state.logins.getValue(webLogin).state)
        primaryButton()!!.performClick()
        CardJobs.await { unlock.binding.numericInput.isEnabled }

        unlock.binding.numericInput.textInput = PIN
        workflow.awaitScreen<TwoFactorSuccessFragment>().requireView().requireViewById<View>(R.id.two_factor_success_button).performClick()
        CardJobs.await { workflow.isFinishing }

        assertEquals("login_succeeded", server.state.logins.getValue(webLogin).state)
        assertTrue(server.requests.any { it.path == "/v1/logins/$webLogin/authenticators/${card.authenticatorId}/confirm" && it.status in 200..299 })
    }

    @Test
    fun theLoginHashShowsAndClosesBackToThePin() {
        val server = CardJobs.start()
        val card = CardJobs.loggedInCard(server, PIN)
        val webLogin = startWebLogin(server, checkNotNull(card.authenticatorId))
        val workflow = Robolectric.buildActivity(NotificationActionWorkflowActivity::class.java, loginPush(server, card, webLogin)).setup().get()
        workflow.awaitScreen<TwoFactorUnlockFragment>()

        tapActionBar(workflow, R.id.ddy_action_bar_left_panel)
        val hash = workflow.awaitScreen<NotificationActionHashFragment>()
        assertEquals(HASH, hash.requireView().requireViewById<DDYNeutralAlert>(R.id.hash_info_alert).text.toString())
        tapActionBar(workflow, R.id.ddy_action_bar_center_panel)

        // The PIN screen is shown anew for the same pushed login.
        assertEquals(HASH, workflow.awaitScreen<TwoFactorUnlockFragment>().requireArguments()
            .getParcelable<NotificationAction.LoginSmartCard>("LOGIN_SMARTCARD_ACTION")!!.smartCardLoginPayload.hashToSign)
        assertEquals("second_factor_required", server.state.logins.getValue(webLogin).state)
    }

    /** Taps the action of the action bar's [panel] that the shown screen set. */
    private fun tapActionBar(activity: Activity, panel: Int) {
        activity.window.decorView.allViews.last { it.id == panel && it.hasOnClickListeners() }.performClick()
    }

    /** What tapping the notification of the card's login push for [loginId] starts. */
    private fun loginPush(server: StandInServer, card: SmartCard, loginId: String) = CardJobs.push(
        mapOf(
            "version" to "v1", "type" to "login_smart_card_v2", "login_id" to loginId,
            "smart_card_id" to card.id, "payload" to SmartCardRoutes.loginPayload(server.state, card.id),
            "hash_to_sign" to HASH, "source_device" to "web", "message" to "Log in to the portal",
        )
    )

    /** The web portal starts a login with the card's authenticator, as its "log in with your card" does; returns the login's id. */
    private fun startWebLogin(server: StandInServer, authenticatorId: String): String {
        val http = OkHttpClient.Builder()
            .sslSocketFactory(server.clientCertificates.sslSocketFactory(), server.clientCertificates.trustManager)
            .build()
        fun post(path: String): JSONObject {
            val body = JSONObject().put("data", JSONObject().put("attributes", JSONObject())).toString()
                .toRequestBody("application/vnd.api+json".toMediaType())
            http.newCall(Request.Builder().url(server.apiUrl.resolve(path)!!).post(body).build()).execute().use { response ->
                check(response.isSuccessful) { "$path: ${response.code}" }
                return response.body!!.string().let { if (it.isBlank()) JSONObject() else JSONObject(it) }
            }
        }
        val loginId = post("v1/logins").getJSONObject("data").getString("id")
        post("v1/logins/$loginId/authenticators/$authenticatorId/start")
        return loginId
    }

    private companion object {
        const val PIN = "27183"
        const val HASH = "9f86d081"
    }
}
