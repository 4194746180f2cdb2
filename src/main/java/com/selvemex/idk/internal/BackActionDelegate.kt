package com.selvemex.idk.internal

/**
 * Invokes the back action of the captured [owner].
 */
internal class BackActionDelegate(
    private val owner: CameraPreviewFragment,
) : Function0<Unit> {

    /**
     * Reads getOnConfirm at call time, so the owner's current action runs.
     */
    override fun invoke() {
        owner.onConfirm.invoke()
    }
}
