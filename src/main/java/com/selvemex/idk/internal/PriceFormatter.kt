/*
 * Turns a price in hundredths and a currency code into display text, such as 1999 with "eur"
 * giving €19.99. A null price or currency gives an empty result.
 */
package com.selvemex.idk.internal

import android.content.res.Resources
import java.text.NumberFormat

internal class PriceFormatter(val resources: Resources) {

    companion object {
        internal fun formatPrice(price: Int?, currency: String?): String {
            return if (price != null && currency != null) {
                val formatter = NumberFormat.getNumberInstance().apply {
                    minimumFractionDigits = 2
                    maximumFractionDigits = 2
                }

                // Only EUR, in any letter case, becomes a symbol; other codes are prefixed as
                // given, so USD gives USD19.99.
                val currencySymbol = if ("EUR".equals(currency, ignoreCase = true)) "€" else currency
                val formattedPrice = formatter.format(price / 100.0)

                return "$currencySymbol$formattedPrice"
            } else {
                ""
            }
        }
    }
}
