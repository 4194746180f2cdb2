/*
 * Stores one TOTP code through the SDK before MainActivity is built, so the authenticators tab
 * shows the codes button. The button's click starts TotpListActivity. The test builds that
 * activity from the recorded intent and waits for its list container. Both waits use awaitVisible,
 * which polls while running the main looper.
 */
package com.selvemex.view.menu.authenticators

import android.app.Application
import android.os.Looper
import android.view.View
import com.selvemex.AppBehindTheCheck
import com.selvemex.R
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.sdk.TOTPPayload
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * With a TOTP code on the device the authenticators tab shows the one-time codes button; it opens
 * the TOTP list, which shows the identity kit's list of the codes (not the empty text).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TotpListTest {

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun theCodesButtonOpensTheListOfCodes() {
        AppBehindTheCheck.start()
        GlobalContext.get().get<OnboardingRepository>().onCompleted()
        // The success callback does nothing, and the failure callback rethrows its error, so a
        // failed create fails the test.
        SelvemexSDK.getInstance().totpService.createTOTP(
            TOTPPayload("Stand-in", "Example", "alice@example.org", "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ"), {}, { throw it }
        )
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val codesButton = main.requireViewById<View>(R.id.totp_list_button_container)
        awaitVisible(codesButton)

        main.requireViewById<View>(R.id.totp_list_button).performClick()
        // Robolectric records the started intent instead of launching it; the same intent is used
        // to build the list activity, so any extras reach it.
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(TotpListActivity::class.java.name, opened.component?.className)

        val list = Robolectric.buildActivity(TotpListActivity::class.java, opened).setup().get()
        val container = list.requireViewById<View>(R.id.fragment_totp_list_container)
        awaitVisible(container)
        // The empty text must be gone once the container is visible, which shows that the stored
        // code reached the list.
        assertEquals(View.GONE, list.requireViewById<View>(R.id.fragment_totp_list_empty_view).visibility)
    }

    /**
     * Runs up to 300 rounds of about 10 ms, idling the main looper before each check. The bare
     * return leaves the whole function as soon as the view is visible. If it never becomes
     * visible, the final assertion fails and reports its visibility.
     */
    private fun awaitVisible(view: View) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (view.visibility == View.VISIBLE) return
            Thread.sleep(10)
        }
        assertEquals(View.VISIBLE, view.visibility)
    }
}
