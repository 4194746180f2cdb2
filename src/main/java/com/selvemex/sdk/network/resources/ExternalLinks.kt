/*
 * Holds the privacy policy, FAQ and terms URLs as three required, non-null strings.
 */
package com.selvemex.sdk.network.resources

import androidx.annotation.Keep

@Keep
internal data class ExternalLinks(
    val privacy_policy_url: String,
    val faq_url: String,
    val terms_url: String,
)
