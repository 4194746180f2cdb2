/*
 * Returns the hosting Activity's ViewModelStore each time it is invoked, so view models come from
 * the Activity's store; requireActivity throws if the fragment is not attached.
 */
package com.selvemex.idk.internal

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * Returns `ViewModelStore` from the Activity
 */
class ActivityViewModelStoreProvider(private val fragment: Fragment) :
    Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
