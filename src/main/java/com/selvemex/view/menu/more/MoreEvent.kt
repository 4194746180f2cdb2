/*
 * Navigation events: dismiss, or open the help, terms or privacy page at a given URL.
 */
package com.selvemex.view.menu.more

internal sealed class MoreEvent {

    object Dismiss : MoreEvent()

    data class OpenHelpPage(val url: String) : MoreEvent()
    data class OpenTermsConditionsPage(val url: String) : MoreEvent()
    data class OpenPrivacyPage(val url: String) : MoreEvent()
}
