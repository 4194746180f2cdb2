/*
 * Intro screen for evidence attachments that passes the review title, letter illustration, intro
 * title and intro text to IntroConfig in that order.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.R

internal class EvidenceAttachmentsIntroState : IntroExplanationFragment() {
	override fun getIntroContent(): IntroConfig = IntroConfig(
		R.string.evidence_attachments_review_title,
		R.drawable.idk_ic_intro_illustration_letter,
		R.string.evidence_attachments_intro_title,
		R.string.evidence_attachments_intro_text
	)
}
