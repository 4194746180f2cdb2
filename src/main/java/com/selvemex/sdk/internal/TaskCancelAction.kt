package com.selvemex.sdk.internal

import com.selvemex.sdk.SDKTask
import kotlin.jvm.internal.Ref

/**
 * Cancels the current SDKTask when invoked.
 *
 * @param task Reference to SDKTask to be cancelled.
 */
internal class TaskCancelAction(
    private val task: Ref.ObjectRef<SDKTask?>
) : () -> Unit {
    /**
     * Cancels the task if one is set.
     */
    override fun invoke() {
        task.element?.cancel()
    }
}
