package com.selvemex.idk.internal

/**
 * Every call opens the same fixed address through the fragment.
 */
internal class OpenWebsiteAction2(private val fragment: WebsiteLinkFragment) : () -> Unit {
  override fun invoke() = fragment.openUrl("https://account.example")
}
