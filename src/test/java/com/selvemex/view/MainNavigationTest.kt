package com.selvemex.view

import android.app.Application
import android.os.Looper
import com.selvemex.AppBehindTheCheck
import com.selvemex.R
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
 * The main screen opens on the authenticators tab; a tap in the bottom bar moves to another tab,
 * and that tab is still shown when the screen is built again (after a restart of the Activity).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainNavigationTest {

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun theBottomBarMovesBetweenTabsAndTheTabIsKeptAcrossARestart() {
        AppBehindTheCheck.start()
        GlobalContext.get().get<OnboardingRepository>().onCompleted()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.authenticatorsFragment, controller.get().navController.currentDestination?.id)

        controller.get().requireViewById<android.view.View>(R.id.more_layout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.moreFragment, controller.get().navController.currentDestination?.id)

        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.moreFragment, controller.get().navController.currentDestination?.id)
    }
}
