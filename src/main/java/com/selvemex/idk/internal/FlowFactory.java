package com.selvemex.idk.internal;

public final class FlowFactory {
    public static a9.h_2 createFlow(ParentFragmentProvider requiredParentFragment, a9.j mode) {
        // Every call wraps the parent-fragment provider in a new ViewModelStoreOwnerProvider.
        return a9.i_2.a(mode, new ViewModelStoreOwnerProvider(requiredParentFragment));
    }
}
