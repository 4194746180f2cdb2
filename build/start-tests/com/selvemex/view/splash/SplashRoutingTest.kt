package com.selvemex.view.splash

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.selvemex.AppBehindTheCheck
import com.selvemex.sdk.SelvemexSDK
import com.selvemex.view.MainActivity
import com.selvemex.view.UnsupportedDeviceActivity
import com.selvemex.view.onboarding.OnboardingActivity
import onboarding.OnboardingRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Assume.assumeFalse
import org.junit.Assume.assumeTrue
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
 * Behind the secret check the launcher routes a rooted device to the unsupported-device screen, a
 * first run to the onboarding tour and every later run to the main screen. The SDK's root check
 * looks at the host: a host with su (a Debian host has /bin/su) is a rooted device, and there only
 * the first route can be seen.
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
        AppBehindTheCheck.stop()
    }

    @Test
    fun aRootedDeviceGoesToTheUnsupportedDeviceScreen() {
        assumeTrue(SelvemexSDK.getInstance().isDeviceRooted())

        assertEquals(UnsupportedDeviceActivity::class.java.name, launchSplash().component?.className)
    }

    @Test
    fun firstRunGoesToOnboardingAndLaterRunsToMain() {
        assumeFalse(SelvemexSDK.getInstance().isDeviceRooted())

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
