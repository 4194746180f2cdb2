/*
 * When invoked, sends the default workflow event through the given fragment.
 */
package com.selvemex.idk.internal

import com.selvemex.idk.base.view.BaseViewModelFragment

internal class SendWorkflowEventAction3(
    private val fragment: BaseViewModelFragment
) : () -> Unit {
    override fun invoke() {
        fragment.sendWorkflowEvent(WorkflowEvents.WorkflowEventsDefault)
    }
}
