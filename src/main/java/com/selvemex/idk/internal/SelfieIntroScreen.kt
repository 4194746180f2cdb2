/*
 * Shows the selfie intro by giving the shared intro fragment its navigation title, illustration,
 * heading and biometric explanation text resources.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.R

internal class SelfieIntroScreen : IntroExplanationFragment() {
    override fun getIntroContent(): IntroConfig = IntroConfig(
        R.string.evidence_selfie_intro_navigation_title,
        R.drawable.idk_ic_intro_illustration_selfie,
        R.string.evidence_selfie_intro_title,
        R.string.evidence_selfie_intro_text_biometric,
    )
}
