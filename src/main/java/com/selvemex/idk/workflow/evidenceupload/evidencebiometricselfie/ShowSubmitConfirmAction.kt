/*
 * Opens the fragment's confirm dialog with an IdleEventAction5 and a SelfieSubmitAction. The error
 * must be VerificationRemoteError; any other SelfieCaptureError makes the cast throw
 * ClassCastException when invoked.
 */
package com.selvemex.idk.workflow.evidenceupload.evidencebiometricselfie

import com.selvemex.idk.internal.SelfieCaptureError
import com.selvemex.idk.internal.SelfieSubmitAction

internal class ShowSubmitConfirmAction(
            private val fragment: EvidenceBiometricSelfieFragment,
            private val error: SelfieCaptureError
        ) : () -> Unit {
            override fun invoke() {
                fragment.showConfirmDialog(
                    IdleEventAction5(fragment),
                    SelfieSubmitAction(
                        fragment, error as SelfieCaptureError.VerificationRemoteError
                    )
                )
            }
        }
