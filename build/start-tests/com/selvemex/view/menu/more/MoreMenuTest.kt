package com.selvemex.view.menu.more

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import com.selvemex.AppBehindTheCheck
import com.selvemex.R
import com.selvemex.view.MainActivity
import onboarding.OnboardingRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The "more" menu's help item fetches the external links from the back end and opens the
 * frequently-asked-questions page in a browser.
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
    fun helpOpensTheBackEndsHelpPage() {
        AppBehindTheCheck.start()
        val server = AppBehindTheCheck.server!!
        GlobalContext.get().get<OnboardingRepository>().onCompleted()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.more_layout).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        main.findViewById<View>(R.id.help_item).performClick()

        val opened = awaitStarted(main)
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://${server.apiUrl.host}:${server.apiUrl.port}/faq", opened.dataString)
    }

    private fun awaitStarted(activity: MainActivity): Intent {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        fail("Nothing was opened")
        throw AssertionError()
    }
}
