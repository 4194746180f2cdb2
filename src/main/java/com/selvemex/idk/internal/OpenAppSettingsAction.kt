/*
 * Opens the system details settings page for this app from the held fragment, building the package
 * URI from the context's package name. requireContext throws if the fragment is not attached.
 */
package com.selvemex.idk.internal

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.Fragment

class OpenAppSettingsAction(private val fragmentHolder: FragmentHolderWithContext) : () -> Unit {
    override fun invoke() {
        fragmentHolder.fragment.also { fragment: Fragment ->
            fragment.requireContext().also { context: Context ->
                fragment.startActivityForResult(Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package", context.packageName, null)
                    // SINGLE_TOP reuses the settings activity when it is already on top; the
                    // result returns to the fragment under request code 102.
                    flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                }, 102)
            }
        }
    }
}
