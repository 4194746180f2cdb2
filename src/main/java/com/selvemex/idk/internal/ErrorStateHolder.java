package com.selvemex.idk.internal;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class ErrorStateHolder implements ActionTarget {
    public final MutableStateFlow<ErrorInfo> mutableState = n5.x0_2.b(null);
    /**
     * Same object as mutableState, not a copy, so clearError's reset shows here too.
     */
    public final MutableStateFlow state = this.mutableState;

    /**
     * Null is the no-error state. Clearing again changes nothing, since a StateFlow ignores equal
     * values.
     */
    @Override // com.selvemex.idk.internal.ActionTarget
    public final void clearError() {
        this.mutableState.setValue(null);
    }
}
