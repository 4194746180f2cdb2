/*
 * Checks the authenticators tab of MainActivity when the device has nothing stored. Onboarding is
 * marked done, so the main screen opens on this tab. The test polls until the empty view appears.
 * It then checks that the list and the codes button are hidden and that the empty view's button
 * navigates to the scan-QR destination.
 */
package com.selvemex.view.menu.authenticators

import android.app.Application
import android.os.Looper
import android.view.View
import com.selvemex.AppBehindTheCheck
import com.selvemex.R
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
 * The authenticators tab on a device without smart cards or TOTP codes: the empty view shows
 * (the list and the TOTP button do not), and its button goes to the scan-QR tab.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthenticatorsTabTest {

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun withoutAuthenticatorsTheEmptyViewLeadsToTheScanTab() {
        AppBehindTheCheck.start()
        GlobalContext.get().get<OnboardingRepository>().onCompleted()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val emptyView = main.requireViewById<View>(R.id.authenticators_empty_view)
        // Runs up to 300 rounds of about 10 ms. return@repeat only ends the current round, so once
        // the view is visible the remaining rounds still idle the looper but no longer sleep.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (emptyView.visibility == View.VISIBLE) return@repeat
            Thread.sleep(10)
        }

        assertEquals(View.VISIBLE, emptyView.visibility)
        // The list container and the one-time codes button stay gone while nothing is stored.
        assertEquals(View.GONE, main.requireViewById<View>(R.id.authenticators_container).visibility)
        assertEquals(View.GONE, main.requireViewById<View>(R.id.totp_list_button_container).visibility)

        main.requireViewById<View>(R.id.authenticators_add_first_authenticator).performClick()
        // Runs the navigation posted by the click before the current destination is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.scanQRFragment, main.navController.currentDestination?.id)
    }
}
