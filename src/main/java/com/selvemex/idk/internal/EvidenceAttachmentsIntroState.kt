package com.selvemex.idk.internal

import com.selvemex.idk.R

/**
 * Static intro content for evidence attachments; every value is a resource ID fixed at
 * construction.
 */
internal class EvidenceAttachmentsIntroState : IntroExplanationFragment() {
	override val introContent: IntroConfig = IntroConfig(
		titleRes = R.string.evidence_attachments_review_title,
		focusTitleRes = R.string.evidence_attachments_intro_title,
		focusDrawableRes = R.drawable.idk_ic_intro_illustration_letter,
		focusTextRes = R.string.evidence_attachments_intro_text
	)
}
