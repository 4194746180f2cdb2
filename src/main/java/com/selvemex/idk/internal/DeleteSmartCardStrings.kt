/*
 * Reads six delete-smart-card messages from Android string resources and exposes them through
 * DeleteSmartCardTexts.
 */
package com.selvemex.idk.internal

import android.content.Context
import com.selvemex.idk.R

/**
 * The Context is used only while constructing; each string is read once, eagerly, with the
 * resources in effect at that moment, and never refreshed.
 */
internal class DeleteSmartCardStrings(context: Context) : DeleteSmartCardTexts {
    override val noTokenUsage: String = context.getString(R.string.delete_smart_card_no_token_usage)
    override val differentAccount: String = context.getString(R.string.delete_smart_card_different_account)
    override val noDeviceUsage: String = context.getString(R.string.delete_smart_card_no_device_usage)
    override val deletion: String = context.getString(R.string.delete_smart_card_deletion)
    override val loggedOut: String = context.getString(R.string.delete_smart_card_logged_out)
    override val differentToken: String = context.getString(R.string.delete_smart_card_different_token)
}
