/*
 * Turns SDK product and purchase data into display strings for product and purchase titles,
 * subtitles and prices. Each public method picks a string resource and fills it using
 * formatPricing. formatPricing renders pricing as a free label, a one-time price or a per-interval
 * subscription price. formatPrice renders cents with exactly two decimals and a currency prefix,
 * and missing data yields an empty string or a fallback label.
 */
package com.selvemex.idk.internal

import android.content.Context
import com.selvemex.idk.R
import com.selvemex.sdk.PricingInformation
import com.selvemex.sdk.Product
import com.selvemex.sdk.Purchase
import java.text.NumberFormat

internal class ProductDescriptionFormatter(private val context: Context) : ProductLabelProvider {

    /**
     * No pricing means a free product; otherwise the personal description resource is filled with
     * the formatted pricing.
     */
    override fun getProductTitle(product: Product): String {
        return when (product.pricingInformation) {
            null -> context.getString(R.string.discover_products_free_product)
            else -> context.getString(R.string.discover_products_pending_personal_product_description, formatPricing(product.pricingInformation))
        }
    }

    override fun getProductSubtitle(product: Product): String {
        // A null or empty short description yields pricing alone; otherwise description and
        // pricing are separated by a blank line.
        return when (val shortDescription = product.shortDescription) {
            null, "" -> formatPricing(product.pricingInformation)
            else -> "$shortDescription\n\n${formatPricing(product.pricingInformation)}"
        }
    }

    override fun getPurchaseTitle(product: Product, purchase: Purchase): String {
        // Only subscriptions combine company and pricing; other billing types and null pricing
        // show the company name, or an empty string when it is null.
        return when (product.pricingInformation?.billingType) {
            PricingInformation.BillingType.SUBSCRIPTION -> context.getString(R.string.discover_products_completed_company_product_description, purchase.companyName, formatPricing(product.pricingInformation))
            else -> purchase.companyName.orEmpty()
        }
    }

    private fun formatPricing(pricingInformation: PricingInformation?): String {
        // Subscriptions need price, currency, interval count and frequency all present, else the
        // result is empty; any other billing type also yields an empty string.
        return when {
            pricingInformation == null -> context.getString(R.string.discover_products_free_product)
            pricingInformation.billingType == PricingInformation.BillingType.ONE_TIME -> formatPrice(pricingInformation.priceInCents, pricingInformation.priceCurrency)
            pricingInformation.billingType == PricingInformation.BillingType.SUBSCRIPTION -> {
                val priceInCents = pricingInformation.priceInCents
                val priceCurrency = pricingInformation.priceCurrency
                val billingIntervalCount = pricingInformation.billingIntervalCount
                val frequency = pricingInformation.frequency
                if (priceInCents != null && priceCurrency != null && billingIntervalCount != null && frequency != null) {
                    // Example: count 1 with MONTH uses the per-month resource; count 3 with YEAR
                    // uses the per-years resource with "3" as its second argument.
                    if (billingIntervalCount == 1) {
                        when (frequency) {
                            PricingInformation.Frequency.MONTH -> context.getString(R.string.discover_products_subscription_per_month, formatPrice(priceInCents, priceCurrency))
                            PricingInformation.Frequency.YEAR -> context.getString(R.string.discover_products_subscription_per_year, formatPrice(priceInCents, priceCurrency))
                        }
                    } else {
                        when (frequency) {
                            PricingInformation.Frequency.MONTH -> context.getString(R.string.discover_products_subscription_per_months, formatPrice(priceInCents, priceCurrency), billingIntervalCount.toString())
                            PricingInformation.Frequency.YEAR -> context.getString(R.string.discover_products_subscription_per_years, formatPrice(priceInCents, priceCurrency), billingIntervalCount.toString())
                        }
                    }
                } else {
                    ""
                }
            }
            else -> ""
        }
    }

    override fun getPurchaseSubtitle(product: Product, purchase: Purchase): String {
        return when {
            // Checked first, so the unknown-company label is shown even when pricing is null.
            purchase.companyName.isNullOrEmpty() -> "${context.getString(R.string.discover_products_company_unknown)}\n\n${formatPricing(product.pricingInformation)}"
            product.pricingInformation == null -> "${purchase.companyName}\n\n${context.getString(R.string.discover_products_free_product)}"
            else -> context.getString(R.string.discover_products_pending_company_product_description, purchase.companyName, formatPricing(product.pricingInformation))
        }
    }

    override fun getProductPrice(product: Product): String {
        // Only subscriptions have a price line here; every other case returns an empty string.
        return when (product.pricingInformation?.billingType) {
            PricingInformation.BillingType.SUBSCRIPTION -> context.getString(R.string.discover_products_completed_personal_product_description, formatPricing(product.pricingInformation))
            else -> ""
        }
    }

    private companion object {
        /**
         * Example: 1999 cents in EUR gives "€ 19.99", and 500 in USD gives "USD 5.00"; separators
         * follow the default locale, so a German locale prints 19,99.
         */
        fun formatPrice(priceInCents: Int?, currency: String?): String {
            return if (priceInCents != null && currency != null) {
                val formatter = NumberFormat.getNumberInstance().apply {
                    minimumFractionDigits = 2
                    maximumFractionDigits = 2
                }
                val currencySymbol = if (currency.equals("EUR", ignoreCase = true)) {
                    "\u20AC"
                } else {
                    currency
                }
                "$currencySymbol ${formatter.format(priceInCents / 100.0)}"
            } else {
                ""
            }
        }
    }
}
