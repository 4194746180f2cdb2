/*
 * Returns a kotlin Lazy that asks a ViewModelStoreOwnerProvider for the owner on first access,
 * synchronised according to the given mode.
 */
package com.selvemex.idk.internal;

public final class FlowFactory {
    public static kotlin.Lazy<androidx.lifecycle.ViewModelStoreOwner> createFlow(ParentFragmentProvider requiredParentFragment, kotlin.LazyThreadSafetyMode mode) {
        return kotlin.LazyKt.lazy(mode, new ViewModelStoreOwnerProvider(requiredParentFragment));
    }
}
