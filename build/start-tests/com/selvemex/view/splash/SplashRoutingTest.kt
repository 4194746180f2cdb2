package com.selvemex.view.splash

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.selvemex.AppBehindTheCheck
import com.selvemex.view.MainActivity
import com.selvemex.view.onboarding.OnboardingActivity
import onboarding.OnboardingRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Behind the secret check the launcher routes a first run to the onboarding tour and every later
 * run to the main screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SplashRoutingTest {

    @Before
    fun setUp() {
        AppBehindTheCheck.start()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun firstRunGoesToOnboardingAndLaterRunsToMain() {
        assertEquals(OnboardingActivity::class.java.name, launchSplash().component?.className)

        GlobalContext.get().get<OnboardingRepository>().onCompleted()

        assertEquals(MainActivity::class.java.name, launchSplash().component?.className)
    }

    private fun launchSplash(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(splash).nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        fail("The splash screen started nothing")
        throw AssertionError()
    }
}
