package com.selvemex.uicomponents.sdk

import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.selvemex.uicomponents.sdk.buttons.bgbuttons.DDYButtonPrimary
import com.selvemex.uicomponents.sdk.inputs.DDYNumericInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DDYComponentsTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun pinInputTakesOnlyWholePinsAndReportsThem() {
        val pinInput = DDYNumericInputLayout(activity, null)
        activity.setContentView(FrameLayout(activity).apply { addView(pinInput) })
        shadowOf(Looper.getMainLooper()).idle()
        val reported = mutableListOf<String>()
        pinInput.addTextChangeListener { reported += it.toString() }

        pinInput.textInput = "123"
        assertEquals("", pinInput.textInput)

        pinInput.textInput = "12345"
        assertEquals("12345", pinInput.textInput)
        assertEquals("12345", reported.last())
    }

    @Test
    fun loadingButtonCannotBeClickedUntilItStops() {
        val button = DDYButtonPrimary(activity)
        button.text = "Continue"

        button.startLoading()
        assertTrue(button.isLoading)
        assertFalse(button.isEnabled)

        button.stopLoading()
        assertTrue(button.isEnabled)
        assertEquals("Continue", button.text.toString())
    }
}
