/*
 * Lowercases the whole string in the root locale, then upper- or title-cases only its first
 * character; an empty string is returned as is.
 */
package com.selvemex.idk.internal

import java.util.Locale

object CapitalizeFirstLetter : (String) -> String {
    override fun invoke(v: String): String {
        val value = v.lowercase(Locale.ROOT)
        return if (value.isNotEmpty()) {
            val stringBuilder = StringBuilder()
            val firstByte = value[0]
            val firstBytes = if (firstByte.isLowerCase()) {
                val upper = firstByte.toString().uppercase(Locale.getDefault())
                // A character that uppercases to several chars keeps only its first one capital,
                // except 'ŉ', whose expansion is kept whole.
                if (upper.length > 1) {
                    if (firstByte != 'ŉ') upper[0] + upper.substring(1).lowercase(Locale.ROOT) else upper
                } else {
                    // If the default and root locales agree, the titlecase form is used; otherwise
                    // the locale-specific uppercase wins.
                    if (upper == firstByte.toString().uppercase(Locale.ROOT))
                        firstByte.titlecaseChar().toString()
                    else
                        upper
                }
            } else {
                firstByte.toString()
            }
            stringBuilder.append(firstBytes).append(value.substring(1)).toString()
        } else {
            value
        }
    }
}
