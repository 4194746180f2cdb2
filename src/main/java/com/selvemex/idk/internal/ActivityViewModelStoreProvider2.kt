/*
 * Each invocation returns the wrapped activity's current view-model store, so it acts as a
 * store-supplying function.
 */
package com.selvemex.idk.internal

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreProvider2(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
