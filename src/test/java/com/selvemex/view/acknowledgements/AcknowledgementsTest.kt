/*
 * Opens the acknowledgements destination directly on MainActivity's nav controller and checks that
 * the list is filled from the asset. Onboarding is marked done first, so the main screen is shown
 * and not the tour. The list is filled asynchronously, so the test polls the overview's visibility
 * while running the main looper. It then finds the first RecyclerView below the overview and reads
 * the adapter's current list.
 */
package com.selvemex.view.acknowledgements

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.acknowledgments.AcknowledgmentsAdapter
import com.selvemex.AppBehindTheCheck
import com.selvemex.R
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
 * The acknowledgements screen of the main navigation lists the licences read from the asset
 * content/app_info.json. No menu item or action of the app leads to it (the graph holds it as a
 * destination), so the test opens the destination itself.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AcknowledgementsTest {

    @After
    fun tearDown() {
        stopKoin()
        AppBehindTheCheck.stop()
    }

    @Test
    fun theLicencesListComesFromTheAsset() {
        AppBehindTheCheck.start()
        GlobalContext.get().get<OnboardingRepository>().onCompleted()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.navController.navigate(R.id.acknowledgementsFragment)
        shadowOf(Looper.getMainLooper()).idle()
        val overview = main.requireViewById<View>(R.id.acknowledgement_overview)
        var waited = 0
        // This makes at most 500 rounds of about 10 ms each, so roughly five seconds. Each round
        // idles the main looper so that work posted from other threads can reach the view.
        while (overview.visibility != View.VISIBLE && waited++ < 500) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val rows = (findList(overview)!!.adapter as AcknowledgmentsAdapter).currentList
        // Only the second row (index 1) is checked, for its label and the start of its
        // description.
        assertEquals("Koin", rows[1].label)
        assertTrue(rows[1].description.startsWith("Copyright 2017-2023 the original author or authors\n\nApache License 2.0\n\n"))
    }

    /**
     * A depth-first search that returns the first RecyclerView found, in child order, or null when
     * the tree has none.
     */
    private fun findList(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }
}
