package com.selvemex.sdk

import java.net.URL

/**
 * The links the back end's terms resource publishes, as URLs: the privacy statement, the
 * frequently asked questions and the terms and conditions. Each is null when the back end gave
 * none or gave one that is no URL.
 */
data class ExternalLinks(
    val privacyStatement: URL?,
    val frequentlyAskedQuestions: URL?,
    val termsAndConditions: URL?,
)
