/*
 * Exposes a ParentFragmentProvider as a () -> ViewModelStoreOwner function, invoking it on every
 * call.
 */
package com.selvemex.idk.internal

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreOwnerProvider(
    private val storeOwnerProvider: ParentFragmentProvider,
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner = storeOwnerProvider()
}
