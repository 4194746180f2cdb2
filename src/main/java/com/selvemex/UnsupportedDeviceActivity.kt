/*
 * Shows an error text for the unsupported-device code, a primary button that calls finish(), and,
 * when an action bar is attached, a title and a times-regular end action using
 * FinishActivityAction2. createIntent builds the Intent that launches this screen.
 */
package com.selvemex

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selvemex.idk.R
import com.selvemex.idk.internal.attachActionbar
import com.selvemex.idk.internal.ButtonTextLayoutBinding
import com.selvemex.idk.internal.FinishActivityAction2
import com.selvemex.idk.internal.ViewBindingHolder
import com.selvemex.uicomponents.sdk.icon.FontIcon
import ui.components.DDYActionBarAction

class UnsupportedDeviceActivity() : AppCompatActivity() {

    /**
     * Holds the binding assigned in onCreate, which every later access in onCreate reads.
     */
    val binding = ViewBindingHolder<ButtonTextLayoutBinding>()

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must be set before setContentView, which takes the binding's root view.
        binding.binding = ButtonTextLayoutBinding.inflate(layoutInflater)

        setContentView(binding.binding.root)

        // The common_error_code string is formatted with the unsupported_device_error_code string
        // as its argument.
        binding.binding.textView.text = getString(R.string.common_error_code, getString(R.string.unsupported_device_error_code))
        binding.binding.primaryButton.setOnClickListener {
            finish()
        }

        val actionbar = attachActionbar(this, true)

        // attachActionbar can return null; then no title or end action is set, and only the
        // primary button remains.
        actionbar?.let {
            it.setTitle(getString(R.string.unsupported_device_title))
            // The second argument is passed as null.
            it.setEndAction1(
                DDYActionBarAction(
                    FontIcon("times-regular"),
                    FinishActivityAction2(this)
                ),
                null
            )
        }
    }

    companion object {
        /**
         * The screen the IDK shows instead of its flows on a device it does not support.
         */
        fun createIntent(context: Context) = Intent(context, UnsupportedDeviceActivity::class.java)
    }
}
