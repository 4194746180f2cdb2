/*
 * Builds a smart card's expiry label from four parts: the type description, a line break if that
 * is not blank, a time-left phrase from string resources, and an optional expiring suffix.
 */
package com.selvemex.idk.internal

import android.content.Context
import com.selvemex.idk.R
import com.selvemex.sdk.SmartCard
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class SmartCardExpiryFormatter(private val context: Context) {
    fun formatExpiryText(smartCard: SmartCard, typeDescription: String, isExpiring: Boolean): String {
        // A card without an expiration date throws here, before any text is built.
        val expiryDate = smartCard.expirationDate ?: throw NullPointerException("SmartCard expiration date is null")

        // Construct the string
        return buildString {
            append(typeDescription)

            // When there is a description, add a newline before the expiry details
            if (!typeDescription.isBlank()) {
                append("\n")
            }

            // This is the distance to expiry in whole seconds, and abs makes a date that has
            // already passed pick its bucket by that distance too.
            val expirySecondsLeft = TimeUnit.SECONDS.convert(abs(expiryDate.time - Date().time), TimeUnit.MILLISECONDS)
            val expiresInHours = expiryDate.hoursSince() + 1
            val expiresInDays = expiryDate.daysSince() + 1

            // Under 3600 seconds gives the one-hour text. From 3600 to 86400 inclusive, for
            // example 7200, gives the hours count. Anything longer gives the days count.
            val expiryDescription = when {
                expirySecondsLeft < 3600 -> context.getString(R.string.smartcard_state_expires_in_1_hour)
                expirySecondsLeft <= 86400 -> context.getString(R.string.smartcard_state_expires_in_x_hours, expiresInHours.toString())
                else -> context.getString(R.string.smartcard_state_expires_in_x_days, expiresInDays.toString())
            }

            append(expiryDescription)

            if (isExpiring) {
                append(", ")
                append(context.getString(R.string.smartcard_state_is_expiring_suffix))
            }
        }
    }
}
