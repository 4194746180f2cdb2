/*
 * Each invocation returns a new ViewModelProviderFactory2 that wraps the same view model builder,
 * which makes it usable wherever a () -> ViewModelProviderFactory2 is expected.
 */
package com.selvemex.idk.internal

import androidx.lifecycle.ViewModel

internal class ViewModelFactoryProvider(
    private val viewModelProvider: () -> ViewModel,
) : () -> ViewModelProviderFactory2 {
    override fun invoke(): ViewModelProviderFactory2 {
        return ViewModelProviderFactory2(viewModelProvider)
    }
}

/** Callers name this provider ViewModelFactoryProducer. */
internal typealias ViewModelFactoryProducer = ViewModelFactoryProvider
