package com.selvemex.view.menu.more

import android.app.Application
import android.os.Looper
import android.view.View
import com.selvemex.AppBehindTheCheck
import com.selvemex.R
import com.selvemex.idk.profile.WalletContainerActivity
import com.selvemex.uicomponents.sdk.list.DDYListItem
import com.selvemex.view.MainActivity
import onboarding.OnboardingRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The "more" menu: the smart cards item opens the identity kit's wallet, and the help item asks the
 * back end for the external links (terms and privacy ask the same way). The names of those links in
 * the answer are hidden strings, so the help page itself is not opened; the job goes as far as the
 * request. On a device without smart cards the profile group shows; each row says what it opens,
 * the account item opens the kit's wallet, and the version is shown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MoreMenuTest {

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun smartCardsOpenTheWalletAndHelpAsksTheBackEndForTheLinks() {
        AppBehindTheCheck.start()
        val server = AppBehindTheCheck.server!!
        GlobalContext.get().get<OnboardingRepository>().onCompleted()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.requireViewById<View>(R.id.more_layout).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        main.requireViewById<View>(R.id.smart_card_item).performClick()
        assertEquals(WalletContainerActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        main.requireViewById<View>(R.id.help_item).performClick()
        // The answer is read on the main thread, where the links' names (hidden strings) are
        // decoded; the job goes as far as the request, so the main thread is not run again.
        var waited = 0
        while (server.requests.none { it.path == "/v1/terms" } && waited++ < 500) {
            Thread.sleep(10)
        }
        assertTrue(server.requests.any { it.method == "GET" && it.path == "/v1/terms" })
    }

    @Test
    fun withoutSmartCardsTheProfileGroupShowsAndAccountOpensTheWallet() {
        AppBehindTheCheck.start()
        GlobalContext.get().get<OnboardingRepository>().onCompleted()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.requireViewById<View>(R.id.more_layout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val profileGroup = main.requireViewById<View>(R.id.profile_group)
        var waited = 0
        while (profileGroup.visibility != View.VISIBLE && waited++ < 500) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(View.VISIBLE, profileGroup.visibility)
        val labels = mapOf(
            R.id.profile_item to R.string.more_profile,
            R.id.smart_card_item to R.string.more_smart_cards,
            R.id.account_item to R.string.more_account,
            R.id.help_item to R.string.more_help,
            R.id.terms_conditions_item to R.string.terms_and_conditions_terms_and_conditions,
            R.id.privacy_item to R.string.terms_and_conditions_privacy_statement,
            R.id.app_store_item to R.string.common_app_store_android,
            R.id.version_item to R.string.more_version,
        )
        labels.forEach { (row, label) ->
            assertEquals(main.getString(label), main.requireViewById<DDYListItem>(row).label.toString())
        }
        assertEquals("6.37.0+1061", main.requireViewById<DDYListItem>(R.id.version_item).description.toString())

        main.requireViewById<View>(R.id.account_item).performClick()
        assertEquals(WalletContainerActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }
}
