/*
 * Opens MainActivity on a device that holds a card from CardJobs. Onboarding is marked completed
 * through Koin's OnboardingRepository before the activity is built. The test then polls with
 * CardJobs.await until the embedded DDYSmartCardListFragment, or the whole window, shows the
 * expected text. Recursive helpers flatten the nested fragments and collect every TextView's text.
 * tearDown stops Koin and the app.
 */
package com.selvemex.idk.views.authenticatorlist

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selvemex.AppBehindTheCheck
import com.selvemex.R
import com.selvemex.idk.workflow.smartcard.CardJobs
import com.selvemex.view.MainActivity
import onboarding.OnboardingRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.SmartCardRoutes
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/**
 * The authenticators tab of a device with a smart card: the app embeds the kit's smart card list,
 * which shows the card under its holder's pseudonym; a card whose expiry the back end reports as
 * near is listed with the days it has left.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EmbeddedSmartCardListJobTest {

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun theAuthenticatorsTabListsTheCardsOfThisDevice() {
        // The last argument passed to cardOnThisDevice is the card's PIN.
        val server = CardJobs.start()
        val card = CardJobs.cardOnThisDevice(server, "27183")
        GlobalContext.get().get<OnboardingRepository>().onCompleted()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        var list: DDYSmartCardListFragment? = null
        // The message lambda is built only on failure. It lists the fragments and their children,
        // the list's groups and its texts.
        CardJobs.await({ "no card listed: ${main.supportFragmentManager.fragments.map { it to it.childFragmentManager.fragments }} ${list?.viewModel?.smartCardGroups?.value} ${list?.view?.let { texts(it) }}" }) {
            // Searches child fragments too, since the list sits inside another fragment.
            list = fragments(main.supportFragmentManager.fragments).filterIsInstance<DDYSmartCardListFragment>().firstOrNull()
            list?.view?.let { texts(it) }?.contains(card.description) == true
        }

        assertEquals(View.VISIBLE, main.requireViewById<View>(R.id.authenticators_container).visibility)
        // A single card gives exactly one row in the adapter.
        assertEquals(1, list!!.viewBinding.list.adapter!!.itemCount)
    }

    @Test
    fun aCardNearItsExpiryIsListedWithTheExpiryWarning() {
        val server = CardJobs.start()
        val card = CardJobs.cardOnThisDevice(server, "27183")
        // The back end lists the card's authenticator with an expiry ten and a half days ahead.
        SmartCardRoutes.cards(server.state).getValue(card.id).expiredAt =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(Date(System.currentTimeMillis() + Duration.ofHours(10 * 24 + 12).toMillis()))
        GlobalContext.get().get<OnboardingRepository>().onCompleted()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // The expiry lies 10 × 24 + 12 = 252 hours ahead, which is 10.5 days. The warning is
        // expected to say 11, so the days left are not truncated down to 10.
        val warning = main.getString(com.selvemex.idk.R.string.smartcard_state_expires_in_x_days, "11")
        // The row's text may go on after the warning, hence startsWith.
        CardJobs.await({ "no expiry warning: ${main.window.decorView.let { texts(it) }}" }) { texts(main.window.decorView).any { it.startsWith(warning) } }
    }

    /**
     * Each fragment comes before its child fragments, to any depth.
     */
    private fun fragments(shown: List<Fragment>): List<Fragment> =
        shown.flatMap { listOf(it) + fragments(it.childFragmentManager.fragments) }

    /**
     * Only TextViews give text; other leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
