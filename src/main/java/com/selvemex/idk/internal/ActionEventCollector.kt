package com.selvemex.idk.internal

import com.selvemex.idk.workflow.WorkflowState
import kotlinx.coroutines.flow.FlowCollector

internal class ActionEventCollector<T>(private val upstream: FlowCollector<T>) : FlowCollector<Any?> {
    /**
     * Only WorkflowState.ReadyState values reach upstream; all others are dropped silently.
     */
    override suspend fun emit(value: Any?) {
        if (value is WorkflowState.ReadyState) {
            @Suppress("UNCHECKED_CAST")
            upstream.emit(value as T)
        }
    }
}
