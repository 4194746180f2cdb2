/*
 * Supplies CreationExtras for a view model request, resolving the lazy owner only when invoked.
 */
package com.selvemex.idk.internal

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelCreationExtrasProvider(val owner: Lazy<ViewModelStoreOwner>) :
    () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val hasExtras = owner.value as? HasDefaultViewModelProviderFactory
        // Owners without a default factory get CreationExtras.Empty.
        return hasExtras?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
