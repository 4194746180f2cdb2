/*
 * Callable object that, when invoked, sends ViewState.Idle as a workflow event through the
 * fragment.
 */
package com.selvemex.idk.workflow.evidenceupload.evidencebiometricselfie

internal class IdleEventAction1(
            private val fragment: EvidenceBiometricSelfieFragment
        ) : () -> Unit {
            override fun invoke() {
                fragment.sendWorkflowEvent(ViewState.Idle)
            }
        }
