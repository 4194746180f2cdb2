/*
 * Walks the onboarding pager from its first page to its last with the action button, on a first
 * run. Every press but the last moves one page and starts nothing. The last press starts
 * MainActivity, finishes the tour activity and marks onboarding complete in the repository. The
 * page count is taken from the pager's adapter, so the test holds for any number of pages.
 */
package com.selvemex.view.onboarding

import android.app.Application
import android.os.Looper
import com.selvemex.AppBehindTheCheck
import com.selvemex.R
import com.selvemex.view.MainActivity
import onboarding.OnboardingRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
 * The onboarding tour on a first run: the action button walks through the pages (Continue, then
 * Get started on the last one), and the last press records the tour as done and opens the main
 * screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnboardingTourTest {

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun thePagesLeadToTheMainScreenAndTheTourIsDone() {
        AppBehindTheCheck.start()
        val repository = GlobalContext.get().get<OnboardingRepository>()
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val pager = activity.viewBinding.viewPager
        // Read from the adapter rather than fixed, so adding or removing pages does not change the
        // test.
        val pages = pager.adapter!!.itemCount

        // This presses pages - 1 times. With four pages, the presses on pages 0, 1 and 2 each show
        // Continue and start no activity.
        repeat(pages - 1) { page ->
            assertEquals(page, pager.currentItem)
            assertEquals(activity.getString(R.string.common_continue), activity.viewBinding.actionBtn.text.toString())
            activity.viewBinding.actionBtn.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(shadowOf(activity).nextStartedActivity)
        }
        assertEquals(pages - 1, pager.currentItem)
        // The last page's button reads Get started instead of Continue.
        assertEquals(activity.getString(R.string.tour_page_button_get_started), activity.viewBinding.actionBtn.text.toString())

        activity.viewBinding.actionBtn.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
        // The repository instance was taken before the activity was built, so this reads the state
        // that the last press wrote.
        assertTrue(repository.isOnboardingComplete())
    }
}
