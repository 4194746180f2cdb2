/*
 * Routes workflow events for the biometric selfie step either to screen changes or to the solution
 * callback saved by subscribe. subscribe must run before accept receives Idle, Success or
 * SealedStateFirst, because those paths call checkNotNull on the stored callback. The attempts
 * counter is held outside this class in an IntHolder, so Paused counts add up across new fragment
 * instances until Success zeroes it. Events it does not match are ignored.
 */
package com.selvemex.idk.workflow.evidenceupload.evidencebiometricselfie

import androidx.fragment.app.Fragment
import com.selvemex.idk.internal.BiometricSelfieTipsFragment
import com.selvemex.idk.internal.FragmentTransition
import com.selvemex.idk.internal.IntHolder
import com.selvemex.idk.internal.ResumableSolutionCallback
import com.selvemex.idk.internal.SealedState
import com.selvemex.idk.internal.SelfieIntroScreen
import com.selvemex.idk.internal.BiometricSelfieTipsEvent
import com.selvemex.idk.internal.SuspendingEventSource
import com.selvemex.idk.internal.UploadStep
import com.selvemex.idk.workflow.WorkflowTransition
import com.selvemex.idk.workflow.evidenceupload.evidencebiometricselfie.tips.EvidenceBiometricSelfieTipsState
import com.selvemex.sdk.services.livenessdetection.LivenessNFCDocumentData

/**
 * Manages interaction with [EvidenceBiometricSelfieFragment].
 *
 * [subscribe] starts the flow by showing [SelfieIntroScreen]. From there the user is forwarded
 * to [EvidenceBiometricSelfieFragment]. Once the liveness detection attempts counter reaches 2,
 * [BiometricSelfieTipsFragment] is shown; leaving it opens [EvidenceBiometricSelfieFragment] again.
 */
internal class LivenessSelfieEventSource(
    private val externalId: String,
    private val nfcDocumentData: LivenessNFCDocumentData?,
    private val fragmentNavigator: (FragmentTransition) -> Unit,
    private val livenessDetectionAttemptsCounter: IntHolder,
) : SuspendingEventSource<UploadStep.SelfieCaptured>() {

    /**
     * Null until subscribe stores it; the reset and onSolution calls below require it.
     */
    private var solutionCallback: ResumableSolutionCallback<UploadStep.SelfieCaptured>? = null

    override fun subscribe(
        solutionCallback: ResumableSolutionCallback<UploadStep.SelfieCaptured>,
    ) {
        // Stored before navigating, so any event raised by the new screen already finds a
        // callback.
        this.solutionCallback = solutionCallback
        fragmentNavigator(
            FragmentTransition(
                fragment = SelfieIntroScreen(),
                animation = WorkflowTransition.SlideFromRightTransition,
            )
        )
    }

    override fun accept(event: Any) {
        // Matches by type first; SealedState and ViewState are then matched on their members,
        // while BiometricSelfieTipsEvent.Dismiss is compared by equality.
        when (event) {
            is SealedState -> when (event) {
                SealedState.SealedStateFirst.INSTANCE -> {
                    // Throws IllegalStateException if subscribe has not been called.
                    checkNotNull(solutionCallback).reset()
                }

                // Each time, this builds a new capture fragment with the same externalId and NFC
                // data.
                SealedState.SealedStateSecond.INSTANCE -> {
                    fragmentNavigator(
                        FragmentTransition(
                            fragment = EvidenceBiometricSelfieFragment.newInstance(
                                externalId = externalId,
                                nfcDocumentData = nfcDocumentData
                            ),
                            animation = WorkflowTransition.SlideFromRightTransition,
                        )
                    )
                }
            }

            // Leaving tips rebuilds the capture fragment; SlideToBottom mirrors the
            // SlideFromBottom used to open tips.
            BiometricSelfieTipsEvent.Dismiss -> {
                fragmentNavigator(
                    FragmentTransition(
                        fragment = EvidenceBiometricSelfieFragment.newInstance(
                            externalId = externalId,
                            nfcDocumentData = nfcDocumentData
                        ),
                        animation = WorkflowTransition.SlideToBottomTransition,
                    )
                )
            }

            is ViewState -> {
                when (event) {
                    ViewState.Idle -> checkNotNull(solutionCallback).reset()

                    // A timeout shows tips in ready state without changing the attempts counter.
                    ViewState.TimedOut -> fragmentNavigator(
                        FragmentTransition(
                            fragment = BiometricSelfieTipsFragment.newInstance(
                                selfieType = EvidenceBiometricSelfieTipsState.ReadyState.Instance
                            ),
                            animation = WorkflowTransition.SlideFromBottomTransition,
                        )
                    )

                    ViewState.Paused -> {
                        // Pre-increment stores and returns the new value: from 0, the first Paused
                        // yields 1 and shows nothing, and the second yields 2 and opens tips with
                        // numberOfFailedAttempts = 2.
                        val attempts = ++livenessDetectionAttemptsCounter.value
                        // Tips are shown from the second attempt on.
                        if (attempts >= 2) {
                            fragmentNavigator(
                                FragmentTransition(
                                    fragment = BiometricSelfieTipsFragment.newInstance(
                                        selfieType = EvidenceBiometricSelfieTipsState.LivenessDetectionCheckFailed(
                                            numberOfFailedAttempts = attempts
                                        )
                                    ),
                                    animation = WorkflowTransition.SlideFromBottomTransition,
                                )
                            )
                        }
                    }

                    is ViewState.Success -> {
                        // Zeroed before reporting, so later failures are counted from scratch.
                        livenessDetectionAttemptsCounter.value = 0
                        checkNotNull(solutionCallback).onSolution(event.event)
                    }

                    else -> {
                        // Do nothing.
                    }
                }
            }

            else -> {
                // Do nothing.
            }
        }
    }
}
