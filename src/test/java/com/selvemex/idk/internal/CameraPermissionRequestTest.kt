/*
 * Exercises PageAdapter.requestPermission from a fragment hosted in a plain AppCompatActivity. Two
 * callbacks append "camera" or "denied" to a list, so the test sees which one ran and how often.
 * With CAMERA already granted through the application shadow, the camera callback runs without any
 * dialog. Otherwise an intro dialog appears: its secondary button runs the denied callback, and
 * its primary button makes the Activity ask the system for CAMERA.
 */
package com.selvemex.idk.internal

import android.Manifest
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import com.selvemex.idk.R
import com.selvemex.idk.base.view.BaseViewModelFragment
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonSecondary
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The camera permission the QR scanner (and the evidence camera) asks through PageAdapter: a
 * granted permission starts the camera at once; otherwise the intro screen asks first, where
 * declining ends the request and allowing asks the system.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CameraPermissionRequestTest {

    /**
     * A minimal BaseViewModelFragment with an empty ViewModel, enough to give PageAdapter a
     * fragment attached to an activity.
     */
    internal class HostFragment : BaseViewModelFragment<ViewModel>() {
        override val viewModel = object : ViewModel() {}
    }

    /**
     * Lists a view and all its descendants depth-first, the view itself first; used to find the
     * dialog's texts and buttons.
     */
    private fun View.allViews(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).allViews() } } ?: emptyList())

    private fun hostedFragment(): Pair<AppCompatActivity, HostFragment> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = HostFragment()
        // Added without a container id, so the fragment has no view; commitNow attaches it before
        // PageAdapter gets it.
        activity.supportFragmentManager.beginTransaction().add(fragment, "host").commitNow()
        return activity to fragment
    }

    @Test
    fun grantedPermissionStartsTheCameraWithoutAsking() {
        val (activity, fragment) = hostedFragment()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val outcome = mutableListOf<String>()

        PageAdapter(fragment).requestPermission({ outcome += "camera" }, { outcome += "denied" })

        assertEquals(listOf("camera"), outcome)
        // A null latest dialog means no dialog was shown on the granted path.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun introAsksFirstDecliningEndsTheRequestAllowingAsksTheSystem() {
        val (activity, fragment) = hostedFragment()
        val outcome = mutableListOf<String>()
        val requester = PageAdapter(fragment)

        requester.requestPermission({ outcome += "camera" }, { outcome += "denied" })
        shadowOf(Looper.getMainLooper()).idle()
        val intro = ShadowDialog.getLatestDialog().window!!.decorView.allViews()
        assertTrue(intro.filterIsInstance<TextView>().any { it.text == activity.getString(R.string.ask_permission_camera_intro_title) })
        // single() fails the test unless the intro has exactly one secondary button.
        intro.filterIsInstance<DDYButtonSecondary>().single().performClick()
        assertEquals(listOf("denied"), outcome)

        // The same PageAdapter is asked again, this time to follow the allow path.
        requester.requestPermission({ outcome += "camera" }, { outcome += "denied" })
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().window!!.decorView.allViews().filterIsInstance<DDYButtonPrimary>().single().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The Activity shadow only records the system request; no result is fed back, so neither
        // callback runs and outcome still holds just the earlier denial.
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(listOf("denied"), outcome)
    }
}
