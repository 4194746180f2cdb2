package com.selvemex.sdk

import java.net.URL

/**
 * The service's public links, as the terms endpoint gives them: privacy statement, frequently asked
 * questions and terms and conditions. A link that is not a valid URL is null.
 */
data class ExternalLinks(
    val privacyStatement: URL?,
    val frequentlyAskedQuestions: URL?,
    val termsAndConditions: URL?,
)
