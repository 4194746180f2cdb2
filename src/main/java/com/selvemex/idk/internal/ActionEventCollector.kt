package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowAction
import kotlinx.coroutines.flow.FlowCollector

internal class ActionEventCollector<T>(private val upstream: FlowCollector<T>) : FlowCollector<T> {
    /**
     * Only WorkflowAction.ActionEvent values reach upstream; all others are dropped silently.
     */
    override suspend fun emit(value: T) {
        if (value is WorkflowAction.ActionEvent) {
            upstream.emit(value)
        }
    }
}
