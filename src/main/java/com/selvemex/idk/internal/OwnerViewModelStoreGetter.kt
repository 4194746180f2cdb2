/*
 * Supplies the ViewModelStore of a lazily resolved owner; the owner is only resolved on the first
 * invoke, not at construction.
 */
package com.selvemex.idk.internal

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerViewModelStoreGetter(private val owner: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return owner.value.viewModelStore
    }
}
