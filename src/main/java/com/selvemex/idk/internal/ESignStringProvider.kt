package com.selvemex.idk.internal

import android.content.Context
import com.selvemex.idk.R

/**
 * Provides the e-sign title and the message shown when the signing request has expired
 */
internal class ESignStringProvider(context: Context) : LabelProvider {
    /**
     * Both strings are read once at construction, so this instance keeps the locale in effect at
     * that moment.
     */
    private val title: String = context.getString(R.string.esgn_sign_title)
    private val description: String = context.getString(R.string.esgn_sign_pin_message_request_expired)

    override fun getTitle(): String = title

    override fun getDescription(): String = description
}
