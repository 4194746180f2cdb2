/*
 * Supplies the smartcard-deletion title and description, resolving both strings once at
 * construction.
 */
package com.selvemex.idk.internal

import android.content.Context
import com.selvemex.idk.R

internal class DeleteSmartcardTexts(context: Context) : LabelProvider {
    private val title: String = context.getString(R.string.delete_smartcard_title)
    private val pinRequestExpiredMessage: String = context.getString(R.string.delete_smartcard_pin_message_request_expired)
    override fun getTitle(): String = title

    /**
     * The description is always the PIN-request-expired message.
     */
    override fun getDescription(): String = pinRequestExpiredMessage
}
