/*
 * Holds the localized texts for the biometric selfie tips screen. Every fixed string is resolved
 * from the Application when the object is constructed, so a later locale change does not reach
 * them.
 */
package com.selvemex.idk.internal

import android.app.Application
import com.selvemex.idk.R

internal class EvidenceBiometricSelfieTexts(private val application: Application) {
    val title: String = application.getString(R.string.evidence_biometric_selfie_tips_title)
    val alertText: String = application.getString(R.string.evidence_biometric_selfie_tips_alert)
    val timeoutAlertText: String = application.getString(R.string.evidence_biometric_selfie_timeout_tips_alert)
    val groupHeaderText: String = application.getString(R.string.evidence_biometric_selfie_tips_group_header)
    val alignFaceText: String = application.getString(R.string.evidence_biometric_selfie_tips_align_face)
    val followAnimationText: String = application.getString(R.string.evidence_biometric_selfie_tips_follow_animation)
    val moveHeadText: String = application.getString(R.string.evidence_biometric_selfie_tips_move_head)
    val noGlassesText: String = application.getString(R.string.evidence_biometric_selfie_tips_no_glasses)
    val onlyYouText: String = application.getString(R.string.evidence_biometric_selfie_tips_only_you)
    val tryAgainText: String = application.getString(R.string.common_try_again)

    /**
     * Unlike the fixed texts, this is resolved on each call; the count is passed as a string, so 3
     * becomes "3" and the resource format must take a string argument.
     */
    fun getLimitedAttemptsText(attemptsCount: Int): String {
        return application.getString(R.string.evidence_biometric_selfie_tips_limited_attempts, attemptsCount.toString())
    }
}
