package com.selvemex.idk.internal

import com.selvemex.idk.R

internal class SelfieIntroScreen : IntroExplanationFragment() {
    /**
     * All four fields are resource IDs, not resolved strings or drawables.
     */
    override val introContent: IntroConfig = IntroConfig(
        navTitle = R.string.evidence_selfie_intro_navigation_title,
        imageRes = R.drawable.idk_ic_intro_illustration_selfie,
        title = R.string.evidence_selfie_intro_title,
        description = R.string.evidence_selfie_intro_text_biometric,
    )
}
