/*
 * Checks that a plain Fragment in an AppCompatActivity themed with the workflow theme gets,
 * through getActionbar, the same view the Activity's support action bar shows as its custom view.
 * It then checks that a title set on that view is shown, and that tapping its left panel runs the
 * close action.
 */
package com.selvemex.idk.internal

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.selvemex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A workflow screen puts its own DDY action bar into the Activity's action bar, with a title and
 * a close action.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActionBarUtilsTest {

    @Test
    fun screenGetsTheDdyActionBarWithTitleAndClose() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup() creates the Activity, so the views built in onCreate use
        // it.
        controller.get().setTheme(R.style.IdkWorkflowTheme)
        val activity = controller.setup().get()
        val screen = Fragment()
        // commitNow attaches the screen at once, so getActionbar can be called right after without
        // running the looper.
        activity.supportFragmentManager.beginTransaction().add(screen, "screen").commitNow()

        val actionbar = screen.getActionbar()!!
        assertSame(actionbar, activity.supportActionBar!!.customView)

        var closed = false
        actionbar.title = "Danger zone"
        actionbar.setCloseButton { closed = true }
        // Lets any work posted by the title and close setters run before the views are read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Danger zone", actionbar.findViewById<TextView>(R.id.ddy_action_bar_title)!!.text.toString())
        // closed becomes true only if the listener given to setCloseButton ran on this click.
        actionbar.findViewById<android.view.View>(R.id.ddy_action_bar_left_panel)!!.performClick()
        assertTrue(closed)
    }
}
