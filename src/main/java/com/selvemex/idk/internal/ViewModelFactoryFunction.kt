package com.selvemex.idk.internal

import androidx.lifecycle.ViewModel

/**
 * Creates a [ViewModelProviderFactory2] for the given ViewModel provider.
 */
internal class ViewModelFactoryFunction(
  private val viewModelProvider: () -> ViewModel
) : () -> ViewModelProviderFactory2 {
  /**
   * Each call builds a new factory around the same provider.
   */
  override fun invoke(): ViewModelProviderFactory2 {
    return ViewModelProviderFactory2(viewModelProvider)
  }
}
