package com.selvemex.idk.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * A `viewModels` factory producer that wraps the given view model producer in a factory.
 */
internal class ViewModelProviderFactory(
    private val viewModelProducer: () -> ViewModel
) : () -> ViewModelProvider.Factory {
  /**
   * viewModels calls this producer to get a factory; each call builds a new factory around
   * viewModelProducer.
   */
  override fun invoke(): ViewModelProvider.Factory = ViewModelProviderFactory2(viewModelProducer)
}
