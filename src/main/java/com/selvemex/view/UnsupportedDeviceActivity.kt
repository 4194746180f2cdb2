/*
 * Shows a fixed screen for unsupported devices. It inflates the layout, checks that four required
 * child views exist, and builds the binding from the root and the error-code text. It then fills
 * in the error code and the action bar title. The binding is created inside initBinding and read
 * back through getBinding, so the setup after setContentView relies on the holder already being
 * filled.
 */
package com.selvemex.view

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.selvemex.idk.internal.attachActionbar
import com.selvemex.R
import com.selvemex.uicomponents.sdk.icon.DDYFontIconTextView
import com.selvemex.uicomponents.sdk.text.DDYTextView
import databinding.UnsupportedDeviceBinding
import com.selvemex.idk.internal.ViewBindingHolder

class UnsupportedDeviceActivity : AppCompatActivity() {

    private val binding = ViewBindingHolder<UnsupportedDeviceBinding>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(
            binding.initBinding {
                val view = layoutInflater.inflate(R.layout.activity_unsupported_device, null, false)
                // Id reported when a required child view is missing
                var missingId = R.id.unsupported_device_description
                // Views are checked in a fixed order, and missingId moves to the next id just
                // before each check, so the exception names the first absent view. For example, if
                // the description and error code exist but the image does not, the message names
                // unsupported_device_image.
                if (ViewBindings.findChildViewById<DDYTextView>(view, R.id.unsupported_device_description) != null) {
                    missingId = R.id.unsupported_device_error_code
                    val errorCode = ViewBindings.findChildViewById<TextView>(view, R.id.unsupported_device_error_code)
                    if (errorCode != null) {
                        missingId = R.id.unsupported_device_image
                        if (ViewBindings.findChildViewById<DDYFontIconTextView>(view, R.id.unsupported_device_image) != null) {
                            missingId = R.id.unsupported_device_title
                            if (ViewBindings.findChildViewById<DDYTextView>(view, R.id.unsupported_device_title) != null) {
                                // Only the error code view is kept in the binding; the
                                // description, image and title are checked for presence but not
                                // stored.
                                return@initBinding UnsupportedDeviceBinding(view as ConstraintLayout, errorCode)
                            }
                        }
                    }
                }
                // Reached when any check fails, so a layout lacking one of the four ids crashes
                // the activity during onCreate.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }.getRoot()
        )

        val errorCode = getString(R.string.unsupported_device_error_code)
        // The error code string is inserted into the common_error_code template before it is
        // shown.
        binding.getBinding().errorCode.setText(getString(R.string.common_error_code, errorCode))
        // attachActionbar may return null, and then the title is simply not set.
        val actionBar = attachActionbar(this, true)
        actionBar?.setTitle(getString(R.string.unsupported_device_title))
    }

}
