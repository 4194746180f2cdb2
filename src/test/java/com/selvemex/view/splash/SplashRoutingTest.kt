package com.selvemex.view.splash

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import alleren.AuthRepository
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.selvemex.AppBehindTheCheck
import com.selvemex.R
import com.selvemex.view.alleren.AlleRenActivity
import com.selvemex.view.MainActivity
import com.selvemex.view.UnsupportedDeviceActivity
import com.selvemex.view.onboarding.OnboardingActivity
import onboarding.OnboardingRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Behind the secret check the launcher routes a rooted device to the unsupported-device screen
 * (which shows its error code), a first run to the onboarding tour and every later run to the main
 * screen; an app older than the
 * version the remote configuration requires gets the blocking update screen instead. Each test says which
 * device it runs on (AppBehindTheCheck hands the SDK an environment that answers so), whatever the
 * host is.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SplashRoutingTest {

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun aRootedDeviceGoesToTheUnsupportedDeviceScreen() {
        AppBehindTheCheck.start(rooted = true)

        val started = launchSplash()
        assertEquals(UnsupportedDeviceActivity::class.java.name, started.component?.className)
        val screen = Robolectric.buildActivity(UnsupportedDeviceActivity::class.java, started).setup().get()
        assertEquals(
            screen.getString(R.string.common_error_code, screen.getString(R.string.unsupported_device_error_code)),
            screen.requireViewById<TextView>(R.id.unsupported_device_error_code).text.toString()
        )
    }

    @Test
    fun firstRunGoesToOnboardingAndLaterRunsToMain() {
        AppBehindTheCheck.start(rooted = false)

        assertEquals(OnboardingActivity::class.java.name, launchSplash().component?.className)

        GlobalContext.get().get<OnboardingRepository>().onCompleted()

        assertEquals(MainActivity::class.java.name, launchSplash().component?.className)
    }

    @Test
    fun anOutOfDateAppGetsTheUpdateScreenOnceInTheForeground() {
        AppBehindTheCheck.start()
        AppBehindTheCheck.requireVersion("7.0.0")

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (splash.isFinishing) return@repeat
            Thread.sleep(10)
        }
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)

        // DDYApplication's start asks the forced-update watch to observe; the app then comes to
        // the foreground.
        GlobalContext.get().get<AuthRepository>().refresh()
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        try {
            process.currentState = Lifecycle.State.STARTED
            shadowOf(Looper.getMainLooper()).idle()

            val application = RuntimeEnvironment.getApplication()
            assertEquals(AlleRenActivity::class.java.name, shadowOf(application).nextStartedActivity?.component?.className)
        } finally {
            process.currentState = Lifecycle.State.CREATED
        }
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
