/*
 * ViewModel factory that ignores the requested class and returns whatever the initializer builds,
 * cast unchecked to T.
 */
package com.selvemex.idk.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class ViewModelProviderFactory2(
    private val initializer: () -> ViewModel,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = initializer() as T
}
