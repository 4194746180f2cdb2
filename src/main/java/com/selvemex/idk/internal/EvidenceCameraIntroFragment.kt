/*
 * Supplies the intro screen content shown before capturing an evidence document, choosing the
 * illustration, title and text by the document type passed in the fragment arguments. newInstance
 * stores the type under the key "a", and getIntroContent reads it back from that same key, so the
 * fragment must be created through newInstance.
 */
package com.selvemex.idk.internal

import android.os.Build
import com.selvemex.idk.R
import com.selvemex.sdk.EvidenceDocumentType

internal class EvidenceCameraIntroFragment : IntroExplanationFragment() {

    companion object {
        const val defaultRequestCode = 0

        fun newInstance(documentType: EvidenceDocumentType) =
            EvidenceCameraIntroFragment().apply {
                arguments = android.os.Bundle().apply { putSerializable("a", documentType) }
            }
    }

    override fun getIntroContent(): IntroConfig {
        // checkNotNull throws IllegalStateException when the argument is absent, instead of
        // letting a null reach the when below.
        val type: EvidenceDocumentType = checkNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getSerializable(
                    "a",
                    EvidenceDocumentType::class.java
                )
            } else {
                requireArguments().getSerializable("a") as
                        EvidenceDocumentType?
            }
        )

        // This when has no else branch, so adding a document type stops compilation here until it
        // gets a branch. All three branches share the navigation title, and only passport uses its
        // own illustration.
        return when (type) {
            EvidenceDocumentType.DRIVING_LICENCE ->
                IntroConfig(
                    R.string.evidence_camera_intro_navigation_title,
                    R.drawable.idk_ic_intro_illustration_card,
                    R.string.evidence_camera_intro_driving_licence_title,
                    R.string.evidence_camera_intro_driving_licence_text
                )

            EvidenceDocumentType.IDENTITY_CARD_EU ->
                IntroConfig(
                    R.string.evidence_camera_intro_navigation_title,
                    R.drawable.idk_ic_intro_illustration_card,
                    R.string.evidence_camera_intro_idenitity_card_title,
                    R.string.evidence_camera_intro_idenitity_card_text
                )

            EvidenceDocumentType.PASSPORT ->
                IntroConfig(
                    R.string.evidence_camera_intro_navigation_title,
                    R.drawable.idk_ic_intro_illustration_passport,
                    R.string.evidence_camera_intro_passport_title,
                    R.string.evidence_camera_intro_passport_text
                )
        }
    }
}
