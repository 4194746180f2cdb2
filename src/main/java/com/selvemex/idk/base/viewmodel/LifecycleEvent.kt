/*
 * Closed set of four view lifecycle events passed to LifecycleAwareViewModel implementations.
 */
package com.selvemex.idk.base.viewmodel

sealed class LifecycleEvent {
    object OnCreateView : LifecycleEvent()
    object OnDestroyView : LifecycleEvent()
    object OnPause : LifecycleEvent()
    object OnResume : LifecycleEvent()
}
