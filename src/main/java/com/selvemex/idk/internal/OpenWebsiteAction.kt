package com.selvemex.idk.internal

import androidx.fragment.app.Fragment

/**
 * Opens a fixed portal address through the host fragment.
 */
internal class OpenWebsiteAction(
    private val host: Fragment,
) : () -> Unit {
    override fun invoke() {
        host.openUrl("https://portal.example")
    }
}
