/*
 * When invoked, cancels the task currently stored in the shared reference, so it acts on whichever
 * task was assigned last. A null reference is ignored.
 */
package com.selvemex.sdk.internal

import com.selvemex.sdk.SDKTask
import kotlin.jvm.internal.Ref

internal class CancelTaskAction(
    private val task: Ref.ObjectRef<SDKTask?>,
) : () -> Unit {
    private fun cancelTask() {
        task.element?.cancel()
    }

    override fun invoke() {
        cancelTask()
    }
}
