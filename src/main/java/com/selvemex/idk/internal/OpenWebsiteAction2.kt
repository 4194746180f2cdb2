/*
 * Opens a fixed account address through the fragment's openUrl helper.
 */
package com.selvemex.idk.internal

import androidx.fragment.app.Fragment

internal class OpenWebsiteAction2(private val fragment: Fragment) : () -> Unit {
  override fun invoke() = fragment.openUrl("https://account.example")
}
