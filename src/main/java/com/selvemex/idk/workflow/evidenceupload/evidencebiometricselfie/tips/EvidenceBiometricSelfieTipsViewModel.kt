/*
 * Builds the fixed text and tip list for the selfie tips screen from the text provider, once, at
 * construction. The state picks the subtitle and decides whether a limited-attempts tip is added.
 * Logging and lifecycle handling go through the injected breadcrumbs view model, partly by
 * interface delegation and partly by explicit forwarding.
 */
package com.selvemex.idk.workflow.evidenceupload.evidencebiometricselfie.tips

import androidx.lifecycle.ViewModel
import com.selvemex.idk.R
import com.selvemex.idk.base.logging.BreadcrumbsLoggingContract
import com.selvemex.idk.base.viewmodel.BreadcrumbsLoggingViewModel
import com.selvemex.idk.base.viewmodel.LifecycleAwareViewModel
import com.selvemex.idk.base.viewmodel.LifecycleEvent
import com.selvemex.idk.internal.EvidenceBiometricSelfieTexts
import com.selvemex.idk.internal.SelfieTip
import com.selvemex.idk.logger.IDKLogger

internal class EvidenceBiometricSelfieTipsViewModel(
    type: EvidenceBiometricSelfieTipsState,
    evidenceBiometricSelfieTipsTextProvider: EvidenceBiometricSelfieTexts,
    idkLogger: IDKLogger,
    private val breadcrumbsLoggingViewModel: BreadcrumbsLoggingViewModel,
) : ViewModel(),
    BreadcrumbsLoggingContract by breadcrumbsLoggingViewModel,
    LifecycleAwareViewModel {

    val title: String = evidenceBiometricSelfieTipsTextProvider.title
    /**
     * The when is exhaustive over the sealed state, so adding a new subclass fails to compile here
     * until it is handled. A failed check shows alertText, while ReadyState shows
     * timeoutAlertText.
     */
    val subtitle: String = when (type) {
        is EvidenceBiometricSelfieTipsState.LivenessDetectionCheckFailed -> evidenceBiometricSelfieTipsTextProvider.alertText
        is EvidenceBiometricSelfieTipsState.ReadyState -> evidenceBiometricSelfieTipsTextProvider.timeoutAlertText
    }

    val header: String = evidenceBiometricSelfieTipsTextProvider.groupHeaderText

    /**
     * The list keeps the order of its entries. The first two tips use the list icon colour and the
     * next three use the destructive colour. listOfNotNull drops the trailing null, so the list
     * holds six tips for a failed check and five for ReadyState.
     */
    internal val tipItems: List<SelfieTip> = listOfNotNull(
        SelfieTip(
            iconLigature = SELFIE_CAMERA_ICON,
            iconBackgroundColor = R.color.ddyListItemIconColor,
            label = evidenceBiometricSelfieTipsTextProvider.alignFaceText
        ),
        SelfieTip(
            iconLigature = ROTATE_HEAD_ICON,
            iconBackgroundColor = R.color.ddyListItemIconColor,
            label = evidenceBiometricSelfieTipsTextProvider.followAnimationText
        ),
        SelfieTip(
            iconLigature = PHONE_SLASH_ICON,
            iconBackgroundColor = R.color.ddyTextDestructiveColor,
            label = evidenceBiometricSelfieTipsTextProvider.moveHeadText
        ),
        SelfieTip(
            iconLigature = GLASSES_SLASH_ICON,
            iconBackgroundColor = R.color.ddyTextDestructiveColor,
            label = evidenceBiometricSelfieTipsTextProvider.noGlassesText
        ),
        SelfieTip(
            iconLigature = SELFIE_SLASH_ICON,
            iconBackgroundColor = R.color.ddyTextDestructiveColor,
            label = evidenceBiometricSelfieTipsTextProvider.onlyYouText
        ),
        when (type) {
            is EvidenceBiometricSelfieTipsState.LivenessDetectionCheckFailed -> {
                // The smart-cast state passes its count to the provider; for example, a state
                // built with 2 yields getLimitedAttemptsText(2).
                SelfieTip(
                    iconLigature = COUNTER_ICON,
                    iconBackgroundColor = R.color.ddyTextWarningColor,
                    label = evidenceBiometricSelfieTipsTextProvider.getLimitedAttemptsText(type.numberOfFailedAttempts)
                )
            }

            is EvidenceBiometricSelfieTipsState.ReadyState -> {
                // This null is filtered out by listOfNotNull, so ReadyState gets no attempts tip.
                null
            }
        }
    )

    val disclaimer: String = evidenceBiometricSelfieTipsTextProvider.tryAgainText
    /**
     * Lifecycle events are forwarded by hand because only BreadcrumbsLoggingContract is delegated,
     * not LifecycleAwareViewModel.
     */
    override fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent) {
        breadcrumbsLoggingViewModel.dispatchLifecycleEvent(lifecycleEvent)
    }

    /**
     * These are ligature names that are passed to SelfieTip as iconLigature.
     */
    private companion object {
        const val SELFIE_CAMERA_ICON = "scan-face-smile"
        const val ROTATE_HEAD_ICON = "head-rotate"
        const val PHONE_SLASH_ICON = "mobile-vibrate-slash"
        const val GLASSES_SLASH_ICON = "glasses-slash"
        const val SELFIE_SLASH_ICON = "image-slash"
        const val COUNTER_ICON = "tally"
    }
}
