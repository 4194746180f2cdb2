package com.selvemex.view.anotherapp

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import com.selvemex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A scanned web link the app does not handle is handed to another app, and the screen closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OpenAnotherAppActivityTest {

    @Test
    fun doneOpensTheLinkElsewhereAndCloses() {
        val intent = Intent(RuntimeEnvironment.getApplication(), OpenAnotherAppActivity::class.java)
            .putExtra("uri", "https://example.org/login?session=1")
        val activity = Robolectric.buildActivity(OpenAnotherAppActivity::class.java, intent).setup().get()

        activity.findViewById<android.view.View>(R.id.done_button)!!.performClick()

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("https://example.org/login?session=1"), opened.data)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
