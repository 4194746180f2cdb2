/*
 * A no-argument callback that calls DangerZoneFragment's onConfirm each time it runs.
 */
package com.selvemex.idk.internal

internal class FlowStopLambda(
    private val fragment: DangerZoneFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.onConfirm()
    }
}
