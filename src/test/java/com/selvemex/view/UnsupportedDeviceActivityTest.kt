package com.selvemex.view

import android.app.Application
import com.google.firebase.FirebaseApp
import com.selvemex.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import android.widget.TextView

/**
 * The unsupported-device screen shows its error code in the common error-code text.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UnsupportedDeviceActivityTest {

    @Test
    fun showsTheUnsupportedDeviceErrorCode() {
        val activity = Robolectric.buildActivity(UnsupportedDeviceActivity::class.java).setup().get()

        val errorCode = activity.findViewById<TextView>(R.id.unsupported_device_error_code)!!
        assertEquals(
            activity.getString(R.string.common_error_code, activity.getString(R.string.unsupported_device_error_code)),
            errorCode.text.toString()
        )
    }
}
