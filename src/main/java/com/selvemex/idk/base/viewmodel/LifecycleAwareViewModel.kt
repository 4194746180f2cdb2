/*
 * Contract for view models that react to dispatched view lifecycle events.
 */
package com.selvemex.idk.base.viewmodel

interface LifecycleAwareViewModel {
    fun dispatchLifecycleEvent(lifecycleEvent: LifecycleEvent)
}
