/*
 * Keeps the current error in a state flow that starts at null, meaning no error; state is the very
 * same flow object as mutableState.
 */
package com.selvemex.idk.internal;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class ErrorStateHolder {
    public final MutableStateFlow<ErrorInfo> mutableState = StateFlowKt.MutableStateFlow(null);
    public final MutableStateFlow<ErrorInfo> state = this.mutableState;

    public final void clearError() {
        this.mutableState.setValue(null);
    }
}
