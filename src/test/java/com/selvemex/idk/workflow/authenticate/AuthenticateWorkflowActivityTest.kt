package com.selvemex.idk.workflow.authenticate

import android.app.Application
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selvemex.AppBehindTheCheck
import com.selvemex.idk.IDKImpl
import com.selvemex.idk.R
import com.selvemex.idk.SelvemexIDK
import com.selvemex.idk.internal.AuthenticatorUnlockFragment3
import com.selvemex.idk.internal.StepHost
import com.selvemex.idk.internal.StepHost.Companion.idleUntil
import com.selvemex.idk.internal.StepHost.Companion.idleUntilPastTermsLinks
import com.selvemex.idk.internal.UpdateTermsFragment
import com.selvemex.idk.profile.WalletContainerActivity
import com.selvemex.idk.utils.SelvemexIDKError
import com.selvemex.idk.views.authenticatorlist.smartcards.PseudonymSmartCardGroupAdapter
import com.selvemex.idk.workflow.authenticate.select.view.NormalSelectAuthenticateAuthenticatorFragment
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout
import com.selvemex.uicomponents.sdk.toggles.DDYToggle
import com.selvemex.idk.internal.SmartCardRenewalRenewingFragment
import org.junit.After
import standin.backend.SmartCardRoutes
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Opening the wallet as the app asks the kit for it (openWallet), behind the secret check, on a
 * device holding one smart card: the authenticator selection lists it, the chosen card's unlock
 * screen starts a login with it, the login's push notification arrives, the card's PIN typed in
 * logs in, and the workflow ends by opening the wallet. Terms updated since the card was made are
 * asked for after the unlock; a card near its expiry goes on to its renewal after the unlock.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthenticateWorkflowActivityTest {

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    private lateinit var caller: StepHost
    private lateinit var activity: AuthenticateWorkflowActivity
    private val failures = mutableListOf<SelvemexIDKError>()
    private val screen get() = activity.supportFragmentManager.findFragmentById(R.id.authenticate_container)

    /** Opens the wallet from the app's screen, chooses the user's card and types its PIN. */
    private fun unlock(username: String, termsAgreed: Boolean, expiredAt: String? = null) {
        AppBehindTheCheck.start()
        val server = AppBehindTheCheck.server!!
        val card = SmartCardOnDevice.create(server, username, "27183")
        server.state.userByName(username)!!.termsAgreed = termsAgreed
        SmartCardRoutes.cards(server.state).getValue(card.id).expiredAt = expiredAt
        // The app's screen that opens the wallet.
        caller = Robolectric.buildActivity(StepHost::class.java).setup().get()
        val intent = (SelvemexIDK.instance as IDKImpl).openWallet(caller, {}, { failures += it })
        activity = Robolectric.buildActivity(AuthenticateWorkflowActivity::class.java, intent).setup().get()
        val list = { screen!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)!! }
        val listed = { (list().adapter as? PseudonymSmartCardGroupAdapter)?.currentList?.flatMap { it.smartCards }?.firstOrNull { it.id == card.id } }
        idleUntil { screen is NormalSelectAuthenticateAuthenticatorFragment && listed() != null }
        // The card as the list shows it (with what the back end's sync brought, such as its expiry).
        (list().adapter as PseudonymSmartCardGroupAdapter).onClickListener!!.invoke(listed()!!)

        idleUntil { screen is AuthenticatorUnlockFragment3 }
        SmartCardOnDevice.deliverLoginPush(server.state, card)
        val pin = screen!!.requireView().findViewById<DDYNumericInputLayout>(R.id.numeric_input)!!
        idleUntil { (screen as AuthenticatorUnlockFragment3).viewModel.pendingCard != null }
        pin.textInput = "27183"
    }

    private fun assertTheWalletOpens() {
        idleUntilPastTermsLinks { shadowOf(caller).peekNextStartedActivity() != null }
        assertEquals(WalletContainerActivity::class.java.name, shadowOf(caller).nextStartedActivity.component!!.className)
        assertTrue(SelvemexSDK.getInstance().loginService.isLoggedIn())
        assertTrue(failures.isEmpty())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theChosenCardIsUnlockedWithItsPinAndTheWalletOpens() {
        unlock("frank@example.test", termsAgreed = true)
        assertTheWalletOpens()
    }

    @Test
    fun updatedTermsAreAcceptedAfterTheUnlock() {
        unlock("heidi@example.test", termsAgreed = false)
        idleUntilPastTermsLinks { screen is UpdateTermsFragment }
        // The terms' links fail to load (their names are hidden strings, blank here) and stay
        // loading, so the acceptance is ticked on the toggle itself.
        screen!!.requireView().findViewById<DDYToggle>(R.id.toggle)!!.setChecked(true)
        screen!!.requireView().findViewById<View>(R.id.primary_button)!!.performClick()
        assertTheWalletOpens()
        assertTrue(AppBehindTheCheck.server!!.state.userByName("heidi@example.test")!!.termsAgreed)
    }

    @Test
    fun aCardNearItsExpiryGoesOnToItsRenewalAfterTheUnlock() {
        // The back end lists the card's authenticator with an expiry ten days ahead.
        val expiry = Date(System.currentTimeMillis() + Duration.ofDays(10).toMillis())
        unlock("ivan@example.test", termsAgreed = true, SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(expiry))
        idleUntil { screen is SmartCardRenewalRenewingFragment }
        assertTrue(SelvemexSDK.getInstance().loginService.isLoggedIn())
    }
}
