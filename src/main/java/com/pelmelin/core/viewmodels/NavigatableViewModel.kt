/*
 * Lets a ViewModel publish one pending navigation request through LiveData for a Fragment that
 * observes it. navigateTo sets the request and markNavigationRequestHandled clears it to null, so
 * observers must treat null as "nothing to do".
 */
package com.pelmelin.core.viewmodels

import androidx.annotation.Keep
import androidx.annotation.MainThread
import androidx.annotation.RestrictTo
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelmelin.core.utils.NavigationRequest

/**
 * Base class for ViewModels that are allowed to request navigation from Fragments
 */
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
open class NavigatableViewModel : ViewModel() {
  private val _navigation = MutableLiveData<NavigationRequest?>()
  val navigation: LiveData<NavigationRequest?> = _navigation

  @MainThread
  fun markNavigationRequestHandled() {
    // Clearing matters because LiveData hands its latest value to every new observer, so a request
    // left set would fire again when the Fragment re-observes.
    _navigation.value = null
  }

  @MainThread
  fun navigateTo(navigationRequest: NavigationRequest) {
    _navigation.value = navigationRequest
  }
}
