/*
 * Supplies the selfie intro screen's navigation title, illustration, title and text to the shared
 * intro explanation fragment.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.R

internal class SelfieIntroStep : IntroExplanationFragment() {
    override fun getIntroContent(): IntroConfig = IntroConfig(
        R.string.evidence_selfie_intro_navigation_title,
        R.drawable.idk_ic_intro_illustration_selfie,
        R.string.evidence_selfie_intro_title,
        R.string.evidence_selfie_intro_text,
    )
}
